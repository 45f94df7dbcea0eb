/*
 * Carries one love-show work between components as a Parcelable with public fields.
 */
package com.zaltatro.dorvatia.modul.loveshow.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A love-show work opened from a link: its id, name, video URL, song hash and author.
 */
public class OpusInfo implements Parcelable {

    public long opusId;

    public String opusName;

    public String opusUrl;

    public String songHash;

    public long userId;

    public OpusInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, URL, hash, user id; adding a
     * field means changing both in step, or every later field is read wrong.
     */
    protected OpusInfo(Parcel in) {
        opusId = in.readLong();
        opusName = in.readString();
        opusUrl = in.readString();
        songHash = in.readString();
        userId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(opusId);
        dest.writeString(opusName);
        dest.writeString(opusUrl);
        dest.writeString(songHash);
        dest.writeLong(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<OpusInfo> CREATOR = new Creator<OpusInfo>() {
        @Override
        public OpusInfo createFromParcel(Parcel in) {
            return new OpusInfo(in);
        }

        @Override
        public OpusInfo[] newArray(int size) {
            return new OpusInfo[size];
        }
    };
}
