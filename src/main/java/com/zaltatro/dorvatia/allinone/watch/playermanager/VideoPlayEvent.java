package com.zaltatro.dorvatia.allinone.watch.playermanager;

/**
 * A change of the room's video player, posted on the EventBus; state is the player's state code.
 */
public class VideoPlayEvent {
    public int state;

    public VideoPlayEvent(int state) {
        this.state = state;
    }
}
