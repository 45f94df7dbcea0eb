/*
 * Mutable singer record that SingerInfoParser fills from the singer info JSON and that can be
 * written to and read from a Parcel. Only eight fields are parceled, in one fixed order shared by
 * writeToParcel and the CREATOR's readFromParcel, so every other field comes back at its default
 * after unparceling. clone makes a shallow field copy, so the copy shares the original's String
 * references.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.KgLog;

/**
 * 歌手信息数据结构
 *
 */
public class SingerInfo implements Parcelable, Cloneable {
    /** 歌手 */
    public long singerId;
    /** 歌手名称 */
    public String singerName;
    /** 歌手单曲数目 */
    public int songCount;
    /** 专辑数目 */
    public int albumCount;
    /** mv数 */
    public int mvCount;
    /** 程序数 */
    public int programCount;
    /** 歌手图像 url */
    public String imgurl;
    /** 歌手名拼音首字母 */
    public String firstLetter;
    /** 歌手简介 */
    public String intro;
    /** 歌手身份 */
    public int indentify;
    /**年粉丝量**/
    public long yearAudience;

    /**
     * Holds the has_long_intro value read by the parser; neither the parcel nor toString includes
     * it.
     */
    public int hash_long_intro;


    public String profile;
    /** 粉丝数 */
    public String fansCount;
    /**是否是入驻歌手，1为是*/
    public int isSettled;
    /** 动态数 */
    public int dynimacCount;


    /** 下一条动态id */
    public int dynimacNext;

    /**下一条动态的dnid**/
    public int dynimacNextDid;

    /**
     * Only the value 1 counts as settled, so any other number, including the default 0, gives
     * false.
     */
    public boolean isSettled() {
        return isSettled == 1;
    }

    @Override
    public String toString() {
        // Lists the parceled fields plus intro, and leaves out programCount, profile, the fan and
        // dynamic counts and yearAudience.
        return "SingerInfo [singerId=" + singerId + ", singerName=" + singerName + ", songCount="
                + songCount + ", albumCount=" + albumCount + ", mvCount=" + mvCount + ", imgurl="
                + imgurl + ", firstLetter=" + firstLetter + ", intro=" + intro + ", indentify="
                + indentify + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: readFromParcel must read the same types in exactly
        // this sequence, or every later field gets the wrong value.
        dest.writeLong(singerId);
        dest.writeString(singerName);
        dest.writeInt(songCount);
        dest.writeInt(albumCount);
        dest.writeInt(mvCount);
        dest.writeString(imgurl);
        dest.writeString(firstLetter);
        dest.writeInt(indentify);
    }

    public static final Parcelable.Creator<SingerInfo> CREATOR = new Parcelable.Creator<SingerInfo>() {

        @Override
        public SingerInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public SingerInfo[] newArray(int size) {
            return newSingerInfoArray(size);
        }

        public SingerInfo readFromParcel(Parcel source) {
            SingerInfo singerInfo = new SingerInfo();
            singerInfo.singerId = source.readLong();
            singerInfo.singerName = source.readString();
            singerInfo.songCount = source.readInt();
            singerInfo.albumCount = source.readInt();
            singerInfo.mvCount = source.readInt();
            singerInfo.imgurl = source.readString();
            singerInfo.firstLetter = source.readString();
            singerInfo.indentify = source.readInt();

            return singerInfo;
        }

        public SingerInfo[] newSingerInfoArray(int size) {
            return new SingerInfo[size];
        }
    };

    @Override
    public Object clone() {
        // Object.clone copies fields shallowly; because the class is Cloneable the catch cannot
        // fire, though if it did the method would return null.
        Object info = null;
        try {
            info = super.clone();
        } catch (CloneNotSupportedException e) {
            KgLog.ignoreThrowable(e);
        }
        return info;
    }

}
