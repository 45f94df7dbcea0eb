package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star's song list changed (e.g. its prices were saved): how many songs it holds, whether the
 * list's content changed and whether the panels showing it should load it again.
 */
public class SongListChangedEvent implements BaseMarker {
    public final int songCount;
    public final boolean changed;
    public final boolean refresh;

    public SongListChangedEvent(int songCount, boolean changed, boolean refresh) {
        this.songCount = songCount;
        this.changed = changed;
        this.refresh = refresh;
    }
}
