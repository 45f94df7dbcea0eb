/*
 * A plain holder of one Song; getSong returns null until setSong is given a song.
 */
package com.zaltatro.dto.sing.song.songs;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 指定歌曲查询（specify）的返回：按 songId 查到的歌曲，查不到时为 null。
 */
public class RespSongSpecify implements BaseEntity {
    private Song song;

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }
}
