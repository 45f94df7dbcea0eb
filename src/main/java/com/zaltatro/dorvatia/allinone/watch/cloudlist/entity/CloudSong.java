package com.zaltatro.dorvatia.allinone.watch.cloudlist.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song in a cloud play list. The list's file id names the entry, so two songs with the same
 * file id (and hash) are the same entry of the list.
 */
public class CloudSong implements BaseEntity {
    private long fileid;
    private long mixsongid;
    private String hash;

    public long getFileid() {
        return fileid;
    }

    public long getMixsongid() {
        return mixsongid;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CloudSong)) {
            return false;
        }
        CloudSong other = (CloudSong) o;
        return fileid == other.fileid && TextUtils.equals(hash == null ? null : hash.toLowerCase(),
                other.hash == null ? null : other.hash.toLowerCase());
    }

    @Override
    public int hashCode() {
        return (int) (fileid ^ (fileid >>> 32)) * 31 + (hash == null ? 0 : hash.toLowerCase().hashCode());
    }
}
