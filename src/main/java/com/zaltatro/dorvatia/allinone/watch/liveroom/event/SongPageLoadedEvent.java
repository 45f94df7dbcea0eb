/*
 * Holds a SongListItem list with page and size ints in public mutable fields; the list reference
 * is stored as given, so the caller shares it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.sing.entity.SongListItem;

import java.util.List;

public class SongPageLoadedEvent implements BaseMarker
{
    public List<SongListItem> songs;
    public int page;
    public int size;


    public SongPageLoadedEvent(List<SongListItem> songs, int page, int size)
    {
        this.songs = songs;
        this.page = page;
        this.size = size;
    }
}
