package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star picked how the room's song list is ordered (the sort dialog's sortType); the panels
 * that show the list order it so.
 */
public class SongSortEvent implements BaseMarker {
    public final int sortType;

    public SongSortEvent(int sortType) {
        this.sortType = sortType;
    }
}
