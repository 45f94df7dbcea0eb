/*
 * Carries a SongListItem list; the constructor stores the caller's list itself, so changes made by
 * either side are shared.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.sing.entity.SongListItem;

import java.util.List;

public class SongListEvent implements BaseMarker
{
    public List<SongListItem> songs;


    public SongListEvent(List<SongListItem> songs)
    {
        this.songs = songs;
    }
}
