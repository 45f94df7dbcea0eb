package com.zaltatro.dorvatia.allinone.watch.nft.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What the digital collection player shows, passed in the intent as "key_play_info": the video
 * (or image) URL, its cover, and the content type (3 or 4 choose the player's page).
 */
public class DigitalCollectionPlayEntity implements BaseEntity, Parcelable {
    public String videoUrl;
    public String videoCover;
    public int contentType;

    public DigitalCollectionPlayEntity() {
    }

    protected DigitalCollectionPlayEntity(Parcel in) {
        videoUrl = in.readString();
        videoCover = in.readString();
        contentType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(videoCover);
        dest.writeInt(contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DigitalCollectionPlayEntity> CREATOR = new Creator<DigitalCollectionPlayEntity>() {
        @Override
        public DigitalCollectionPlayEntity createFromParcel(Parcel in) {
            return new DigitalCollectionPlayEntity(in);
        }

        @Override
        public DigitalCollectionPlayEntity[] newArray(int size) {
            return new DigitalCollectionPlayEntity[size];
        }
    };
}
