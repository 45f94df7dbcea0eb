package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted by the song download manager: state 0 a download completed, 1 one failed, 2 a
 * server-flagged failure was reported, 3 a retry failed.
 */
public class SongDownloadEvent implements BaseEvent {
    public final int state;

    public SongDownloadEvent(int state) {
        this.state = state;
    }
}
