package com.zaltatro.dorvatia.allinone.watch.player;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The play state of a song (by its hash, videoId) played from a dynamics list; source is the
 * list type the play was started from.
 */
public class PlayStatusEvent implements BaseMarker {

    public String videoId;
    public int status;
    public int source;

    public PlayStatusEvent() {
    }

    public PlayStatusEvent(String videoId, int status, int source) {
        this.videoId = videoId;
        this.status = status;
        this.source = source;
    }
}
