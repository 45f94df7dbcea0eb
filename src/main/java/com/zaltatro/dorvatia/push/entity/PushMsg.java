package com.zaltatro.dorvatia.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pushed message as a page receives it in its intent (KEY_PUSH_MSG_ENTITY, read by
 * FxCoreLiveActivity); the code only declares and passes it.
 */
public class PushMsg implements Parcelable {

    public PushMsg() {
    }

    protected PushMsg(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMsg> CREATOR = new Creator<PushMsg>() {
        @Override
        public PushMsg createFromParcel(Parcel in) {
            return new PushMsg(in);
        }

        @Override
        public PushMsg[] newArray(int size) {
            return new PushMsg[size];
        }
    };
}
