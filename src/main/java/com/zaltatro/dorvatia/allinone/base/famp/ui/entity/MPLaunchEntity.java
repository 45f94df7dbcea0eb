package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch of a full-screen mini-program page ("mp_launch_argument"): the program to open
 * (targetAppId, its card first in mpList), the live room it is opened over and whether that room's
 * stream is vertical, whether it enters from a shared view, the page mode and whether the program
 * was started ahead of the page.
 */
public class MPLaunchEntity implements Parcelable {
    public String targetAppId;
    public int liveRoomId;
    public boolean isVerticalStream = true;
    public List<MPSimpleEntity> mpList = new ArrayList<>();
    public boolean useShareTransition;
    public MPHalfPageExtra extra;
    public boolean launchAhead;

    public MPLaunchEntity() {
    }

    protected MPLaunchEntity(Parcel in) {
        targetAppId = in.readString();
        liveRoomId = in.readInt();
        isVerticalStream = in.readByte() != 0;
        mpList = in.createTypedArrayList(MPSimpleEntity.CREATOR);
        useShareTransition = in.readByte() != 0;
        extra = in.readParcelable(MPHalfPageExtra.class.getClassLoader());
        launchAhead = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetAppId);
        dest.writeInt(liveRoomId);
        dest.writeByte((byte) (isVerticalStream ? 1 : 0));
        dest.writeTypedList(mpList);
        dest.writeByte((byte) (useShareTransition ? 1 : 0));
        dest.writeParcelable(extra, flags);
        dest.writeByte((byte) (launchAhead ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPLaunchEntity> CREATOR = new Creator<MPLaunchEntity>() {
        @Override
        public MPLaunchEntity createFromParcel(Parcel in) {
            return new MPLaunchEntity(in);
        }

        @Override
        public MPLaunchEntity[] newArray(int size) {
            return new MPLaunchEntity[size];
        }
    };
}
