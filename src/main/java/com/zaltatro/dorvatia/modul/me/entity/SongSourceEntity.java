package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The play source of one song: the url to play (empty when none), the hash it was asked for, its
 * length, file size and quality.
 */
public class SongSourceEntity implements BaseEntity {
    public String playUrl;
    public String songHash;
    public int timeLength;
    public long fileSize;
    public int bitRate;
    public int quality;
}
