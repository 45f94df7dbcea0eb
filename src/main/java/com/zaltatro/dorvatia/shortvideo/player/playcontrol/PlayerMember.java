package com.zaltatro.dorvatia.shortvideo.player.playcontrol;

/**
 * A player registered with PlayControl: when another member starts, PlayControl asks it to stop.
 */
public interface PlayerMember {

    /** Another player asked through control to play alone; this one stops its playback. */
    void askStop(PlayControl control);
}
