/*
 * An immutable key/value string pair that can be passed through an Android Parcel. The fields are
 * written and read back in the same order, key then value.
 */
package com.zaltatro.common.statistics.easytrace;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * equals is not overridden, so removing a pair from a list matches only the same object.
 * TraceEvent relies on this by keeping a reference to its llc entry.
 */
public class KeyValue implements Parcelable {
    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        public KeyValue createFromParcel(Parcel parcel) {
            return new KeyValue(parcel);
        }

        public KeyValue[] newArray(int i) {
            return new KeyValue[i];
        }
    };
    private String mKey;
    private String mValue;

    @Override
    public int describeContents() {
        return 0;
    }

    public KeyValue(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    protected KeyValue(Parcel parcel) {
        this.mKey = parcel.readString();
        this.mValue = parcel.readString();
    }

    public String getKey() {
        return this.mKey;
    }

    public String getValue() {
        return this.mValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mKey);
        parcel.writeString(this.mValue);
    }
}
