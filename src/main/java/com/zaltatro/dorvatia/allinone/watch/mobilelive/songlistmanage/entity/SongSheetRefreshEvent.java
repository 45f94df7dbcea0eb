package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star's song sheets changed: needRefresh asks the open song sheet tab to load them again.
 */
public class SongSheetRefreshEvent implements BaseMarker {

    public final boolean needRefresh;

    public SongSheetRefreshEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
