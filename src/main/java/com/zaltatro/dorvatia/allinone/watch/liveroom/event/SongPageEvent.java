/*
 * Holds a song list with page and size ints in public mutable fields; it matches
 * SongPageLoadedEvent field for field, and only the type tells them apart.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.sing.entity.SongListItem;

import java.util.List;

public class SongPageEvent implements BaseMarker
{
    public List<SongListItem> songs;
    public int page;
    public int size;


    public SongPageEvent(List<SongListItem> songs, int page, int size)
    {
        this.songs = songs;
        this.page = page;
        this.size = size;
    }
}
