package com.zaltatro.dorvatia.modul.doublestream.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the double-stream studio needs to open: the room to go live in and the connect config
 * read from the scanned code. Passed as a parcelable in the intent bundle.
 */
public class DoubleStreamActivityEnterEntity implements Parcelable {

    private int roomId;
    private String connectConfig;

    public DoubleStreamActivityEnterEntity() {
    }

    protected DoubleStreamActivityEnterEntity(Parcel in) {
        this.roomId = in.readInt();
        this.connectConfig = in.readString();
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getConnectConfig() {
        return connectConfig;
    }

    public void setConnectConfig(String connectConfig) {
        this.connectConfig = connectConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.roomId);
        dest.writeString(this.connectConfig);
    }

    public static final Creator<DoubleStreamActivityEnterEntity> CREATOR = new Creator<DoubleStreamActivityEnterEntity>() {
        @Override
        public DoubleStreamActivityEnterEntity createFromParcel(Parcel source) {
            return new DoubleStreamActivityEnterEntity(source);
        }

        @Override
        public DoubleStreamActivityEnterEntity[] newArray(int size) {
            return new DoubleStreamActivityEnterEntity[size];
        }
    };
}
