/*
 * Parcelable box for a single value of any type that Parcel.writeValue accepts, such as
 * primitives, Parcelable, Serializable or IBinder. It lets such values travel as a field of the
 * request and response parcelables.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跨进程传输任意数据（基础类型、Parcelable、Serializable、IBinder）的载体
 */
public class FAAIDLDataTransporter implements Parcelable {
    private Object content;

    public FAAIDLDataTransporter(Object content) {
        this.content = content;
    }

    protected FAAIDLDataTransporter(Parcel in) {
        // Reads with this class's class loader, so Parcelable or Serializable contents must be
        // loadable by it in the receiving process.
        content = in.readValue(FAAIDLDataTransporter.class.getClassLoader());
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
        // writeValue tags the value with its type; a type it cannot write throws here, at write
        // time.
        dest.writeValue(content);
    }

    public static final Creator<FAAIDLDataTransporter> CREATOR = new Creator<FAAIDLDataTransporter>() {
        @Override
        public FAAIDLDataTransporter createFromParcel(Parcel in) {
            return new FAAIDLDataTransporter(in);
        }

        @Override
        public FAAIDLDataTransporter[] newArray(int size) {
            return new FAAIDLDataTransporter[size];
        }
    };
}
