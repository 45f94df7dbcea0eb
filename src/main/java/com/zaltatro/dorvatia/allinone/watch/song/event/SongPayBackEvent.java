package com.zaltatro.dorvatia.allinone.watch.song.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongPayBackEntity;

/**
 * About paying a song back: either the refund that the room shows (entity), or the song list
 * asking the room to act (what, the message code) on the one viewer who paid for a song.
 */
public class SongPayBackEvent implements BaseMarker {
    public int what;
    public MobileViewerEntity viewerEntity;
    public SongPayBackEntity entity;

    public SongPayBackEvent(int what, MobileViewerEntity viewerEntity) {
        this.what = what;
        this.viewerEntity = viewerEntity;
    }

    public SongPayBackEvent(SongPayBackEntity entity) {
        this.entity = entity;
    }
}
