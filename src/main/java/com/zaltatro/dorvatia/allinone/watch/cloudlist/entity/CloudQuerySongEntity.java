/*
 * Holds the two keys that identify a song in favourites lookups: a hash string and a mixsongid.
 * CloudFavoriteSync uses the mixsongid when it is positive and falls back to a case-insensitive
 * hash match otherwise.
 */
package com.zaltatro.dorvatia.allinone.watch.cloudlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CloudQuerySongEntity implements BaseEntity {
    private String songHash;
    private long mixsongid;

    public CloudQuerySongEntity(String hash, long mixsongId) {
        this.songHash = "";
        this.songHash = hash;
        this.mixsongid = mixsongId;
    }

    public String getSongHash() {
        return this.songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public long getMixsongid() {
        return this.mixsongid;
    }

    public void setMixsongid(long mixsongid) {
        this.mixsongid = mixsongid;
    }
}
