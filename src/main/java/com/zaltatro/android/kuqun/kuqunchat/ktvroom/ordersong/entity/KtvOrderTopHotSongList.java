package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dto.sing.song.songs.Song;

import java.util.List;

/**
 * One page of the room's hot song list.
 */
public class KtvOrderTopHotSongList implements BaseEntity {
    private List<Song> songList;

    public List<Song> getSongList() {
        return songList;
    }
}
