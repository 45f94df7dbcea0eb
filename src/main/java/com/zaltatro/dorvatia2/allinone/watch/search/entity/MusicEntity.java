/*
 * Holds one song result from search, with its string fields defaulting to empty text rather than
 * null. Equality and hashing are both keyed on roomId, so collections treat two results for the
 * same room as one item.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 搜索结果－歌曲
 */
public class MusicEntity implements BaseEntity {
    public String imgPath = "";
    public int from;
    public String kugouId = "";
    public String nickName = "";
    public String photoPath = "";
    public String playuuid = "";
    public int liveStatus;
    public int type;
    public String roomId = "";
    public String userId = "";
    public long playedTime;
    public String songName = "";
    public String tagMsg = "";
    public String singMsg = "";
    public String singerName = "";
    public String coverImage = "";
    private int musicType = 1;
    public boolean _isLeftData = true;// 用于瀑布流 标记左右
    public int mItemCol = 1;// 接口返回的一行展示的位数

    public MusicEntity() {
    }

    public int getMusicType() {
        return musicType;
    }

    /**
     * If roomId was set to null, the NullPointerException from roomId.equals is caught and
     * Object's identity comparison is used instead.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        try {
            if (obj == null || !(obj instanceof MusicEntity)) {
                return false;
            }
            MusicEntity another = (MusicEntity) obj;
            boolean ret = roomId.equals(another.roomId);
            return ret;
        } catch (Exception e) {
            return super.equals(obj);
        }
    }

    /**
     * A non-empty roomId hashes by its string; an empty or null one falls back to Object's
     * identity hash.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(roomId)) {
            return roomId.hashCode();
        }
        return super.hashCode();
    }
}
