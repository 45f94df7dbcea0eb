package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a launch says about the page's mode: the app mode the program runs in (sent on with the
 * close message as "ipc_param_2").
 */
public class MPHalfPageExtra implements Parcelable {
    public int appMode;

    public MPHalfPageExtra() {
    }

    protected MPHalfPageExtra(Parcel in) {
        appMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPHalfPageExtra> CREATOR = new Creator<MPHalfPageExtra>() {
        @Override
        public MPHalfPageExtra createFromParcel(Parcel in) {
            return new MPHalfPageExtra(in);
        }

        @Override
        public MPHalfPageExtra[] newArray(int size) {
            return new MPHalfPageExtra[size];
        }
    };
}
