/*
 * Wraps one value of any parcel-writable type, or null, so it can be the payload of an IPC
 * callback.
 */
package com.zaltatro.dorvatia.web.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ipc回调携带的数据，内容需可写入Parcel（Parcelable、Serializable或基本类型）
 */
public class AIDLData implements Parcelable {
    private final Object content;

    public AIDLData(Object content) {
        this.content = content;
    }

    protected AIDLData(Parcel in) {
        // readValue gets this class's loader so that content of the app's own Parcelable or
        // Serializable classes can be rebuilt in the receiving process.
        content = in.readValue(AIDLData.class.getClassLoader());
    }

    public Object getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(content);
    }

    public static final Creator<AIDLData> CREATOR = new Creator<AIDLData>() {
        @Override
        public AIDLData createFromParcel(Parcel in) {
            return new AIDLData(in);
        }

        @Override
        public AIDLData[] newArray(int size) {
            return new AIDLData[size];
        }
    };
}
