package com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The collect state of a song changed: songHash is the song's hash and collected whether it is
 * now in the user's cloud favourites. hash and isCollected carry the same values under the names
 * the lyric pages read.
 */
public class CloudMusicStateEvent implements BaseMarker {
    public final String songHash;
    public final boolean collected;
    public final String hash;
    public final boolean isCollected;

    public CloudMusicStateEvent(String songHash, boolean collected) {
        this.songHash = songHash;
        this.collected = collected;
        this.hash = songHash;
        this.isCollected = collected;
    }
}
