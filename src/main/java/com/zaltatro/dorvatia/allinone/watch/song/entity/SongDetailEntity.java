package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The detail of a song in the song book: its name and singer, how often it was ordered
 * (pointNum), its score (out of 10, 0 for none) and the album cover url (with a "{size}" slot).
 */
public class SongDetailEntity implements BaseEntity {
    public String hash = "";
    public String songName = "";
    public String singerName = "";
    public int pointNum;
    public double score;
    public String albumCover = "";
}
