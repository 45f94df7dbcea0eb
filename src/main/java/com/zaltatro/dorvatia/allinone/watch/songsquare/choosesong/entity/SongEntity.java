package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song of the song square's chooser (search, hot and recommended lists): name, singer and hash,
 * with the keyword of the search that found it. The three numbers are held like those of
 * song.entity.SongEntity (length, price, pay type).
 */
public class SongEntity implements BaseEntity {
    public String songName = "";
    public String singerName = "";
    public String hash = "";
    public int songLen;
    public int price;
    public int payType;
    /** The search keyword that found the song; empty for the hot and recommended lists. */
    public String keyword = "";
    /** Whether stars can sing the song live (1) or not (0), as the search answers it. */
    public int canSingOnLiveStars;

    public SongEntity() {
    }

    public SongEntity(String songName, String singerName, String hash, int songLen, int price, int payType, String keyword) {
        this.songName = songName;
        this.singerName = singerName;
        this.hash = hash;
        this.songLen = songLen;
        this.price = price;
        this.payType = payType;
        this.keyword = keyword;
    }
}
