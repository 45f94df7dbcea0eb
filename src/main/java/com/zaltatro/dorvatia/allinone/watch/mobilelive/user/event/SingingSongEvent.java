package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event;

/**
 * The song the star now sings (empty values when the star stopped singing), posted on the
 * EventBus for the pages that show it.
 */
public class SingingSongEvent {
    public final String hash;
    public final String songName;
    public final String singerName;

    public SingingSongEvent(String hash, String songName, String singerName) {
        this.hash = hash;
        this.songName = songName;
        this.singerName = singerName;
    }
}
