package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

/**
 * A song that can be picked or ordered in the room: its id and hash, who sings it and whose
 * list it belongs to.
 */
public class SongEntity implements BaseEntity, Serializable {

    public long id;
    public long kugouId;
    public String hash = "";
    public String songName = "";
    public String singerName = "";
    public int songLen;
    public int price;
    public int payType;
    public int orderCount;
    public double score;

    public SongEntity() {
    }

    public SongEntity(String songName, String singerName, String hash, int songLen, int price, int payType, int orderCount, double score) {
        this.songName = songName;
        this.singerName = singerName;
        this.hash = hash;
        this.songLen = songLen;
        this.price = price;
        this.payType = payType;
        this.orderCount = orderCount;
        this.score = score;
    }

    @Override
    public String toString() {
        return "SongEntity{id=" + id + ", hash=" + hash + ", songName=" + songName + ", singerName=" + singerName + "}";
    }
}
