/*
 * Carries one page of SongListItem results with its page index and size in final fields, all fixed
 * after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.sing.entity.SongListItem;

import java.util.List;

/**
 * 歌单更新
 */
public class SongListUpdateEvent implements BaseMarker{
    /**
     * Final fixes only the reference; the list's contents can still change through the caller's
     * copy.
     */
    public final List<SongListItem> songs;
    public final int pageIndex;
    public final int pageSize;

    public SongListUpdateEvent(List<SongListItem> songs, int pageIndex, int pageSize) {
        this.songs = songs;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
