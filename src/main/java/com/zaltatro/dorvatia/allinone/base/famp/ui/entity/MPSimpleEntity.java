/*
 * Holds three strings as a Parcelable. MPLaunchEntity writes a list of these with writeTypedList
 * and reads them back with createTypedArrayList and this class's CREATOR.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The short card of a mini program in a launch: its id, name and icon (shown on the splash).
 */
public class MPSimpleEntity implements Parcelable {
    public String appId;
    public String appName;
    public String appIcon;

    public MPSimpleEntity() {
    }

    /**
     * Field order matches writeToParcel: appId, appName, appIcon. A mismatch would shift values
     * between fields without any error.
     */
    protected MPSimpleEntity(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        appIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(appIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * MPLaunchEntity passes this to createTypedArrayList to rebuild its mpList.
     */
    public static final Creator<MPSimpleEntity> CREATOR = new Creator<MPSimpleEntity>() {
        @Override
        public MPSimpleEntity createFromParcel(Parcel in) {
            return new MPSimpleEntity(in);
        }

        @Override
        public MPSimpleEntity[] newArray(int size) {
            return new MPSimpleEntity[size];
        }
    };
}
