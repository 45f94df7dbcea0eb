package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;

public class SongOrderEvent implements BaseMarker {
    public boolean changed;
    public SongOrderList songOrderList;
    public boolean visible;

    /**
     * Arguments run visible, changed, list, but fields are declared changed, list, visible.
     */
    public SongOrderEvent(boolean visible, boolean changed, SongOrderList songOrderList) {
        this.visible = visible;
        this.changed = changed;
        this.songOrderList = songOrderList;
    }
}
