/*
 * Holds a song name, singer, track name and coupon id. When singer or track name is unset, it
 * derives them from a name of the form "artist - title". The getters store what they derive back
 * into the fields, so later calls and writeToParcel see the derived values. The four strings are
 * copied to and from a Parcel in one fixed order.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class KGFile implements Parcelable {
    private String musicname; //歌名
    private String singer; //歌手
    private String trackName;
    private String couponID;

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    /**
     * Splits on " - " first, then on a bare "-"; for example, "A - B" gives "A". A dash at
     * position 0 or no dash yields no singer. In that case the fixed fallback text is stored in
     * singer and returned from then on.
     */
    public String getSinger() {
        String mMusicName = getMusicname();
        if (!TextUtils.isEmpty(mMusicName) && TextUtils.isEmpty(singer)) {
            int index = mMusicName.indexOf(" - ");
            if (index == -1) {
                index = mMusicName.indexOf("-");
            }
            if (index > 0) {
                singer = mMusicName.substring(0, index).trim();
            }
        }
        if (TextUtils.isEmpty(singer)) {
            singer = "未知歌手";
        }
        return singer;
    }

    public String getMusicname() {
        return musicname;
    }

    /**
     * For "A - B", index is 1 and start is 4, giving "B". For "A-B", index is 1 and start is 2,
     * also giving "B". With no dash, or a dash at position 0, the whole name becomes the track
     * name. The result is cached in trackName.
     */
    public String getTrackName() {
        String mMusicName = getMusicname();
        if (TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(mMusicName)) {
            int index = mMusicName.indexOf(" - ");
            int start = index + 3;
            if (index == -1) {
                index = mMusicName.indexOf("-");
                start = index + 1;
            }
            if (index > 0 && mMusicName.length() > index) {
                trackName = mMusicName.substring(start).trim();
            } else {
                trackName = mMusicName;
            }
        }
        return trackName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicname);
        dest.writeString(singer);
        dest.writeString(trackName);
        dest.writeString(couponID);
    }

    /**
     * Reads the strings in exactly writeToParcel's order; CREATOR fills a new, empty instance
     * through this method.
     */
    public void readFromParcel(Parcel source) {
        musicname = source.readString();
        singer = source.readString();
        trackName = source.readString();
        couponID = source.readString();
    }

    public static final Creator<KGFile> CREATOR = new Creator<KGFile>() {
        public KGFile readFrom(Parcel in) {
            KGFile obj = new KGFile();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public KGFile createFromParcel(Parcel in) {
            return readFrom(in);
        }

        public KGFile[] newArrayOf(int size) {
            return new KGFile[size];
        }

        @Override
        public KGFile[] newArray(int size) {
            return newArrayOf(size);
        }
    };

}
