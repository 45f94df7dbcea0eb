/*
 * Carries an application reply through an Android Parcel. writeToParcel writes the four fields,
 * the protected constructor reads them back in the same order, and CREATOR lets the platform
 * rebuild instances.
 */
package com.zaltatro.dorvatia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Reply to a party room application: whether it succeeded, whether the app should go straight
 * into the new room (skip), the room id and the tips shown there.
 */
public class ApplyRoomEntity implements BaseEntity, Parcelable {
    private boolean result;
    private boolean skip;
    private long roomId;
    private String tips;

    public ApplyRoomEntity() {
    }

    /**
     * Reads must follow writeToParcel exactly: result, skip, roomId, tips. Changing the order on
     * one side only shifts every later value.
     */
    protected ApplyRoomEntity(Parcel in) {
        this.result = in.readByte() != 0;
        this.skip = in.readByte() != 0;
        this.roomId = in.readLong();
        this.tips = in.readString();
    }

    public boolean isResult() {
        return result;
    }

    public boolean isSkip() {
        return skip;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skip ? (byte) 1 : (byte) 0);
        dest.writeLong(this.roomId);
        dest.writeString(this.tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplyRoomEntity> CREATOR = new Creator<ApplyRoomEntity>() {
        @Override
        public ApplyRoomEntity createFromParcel(Parcel source) {
            return new ApplyRoomEntity(source);
        }

        @Override
        public ApplyRoomEntity[] newArray(int size) {
            return new ApplyRoomEntity[size];
        }
    };
}
