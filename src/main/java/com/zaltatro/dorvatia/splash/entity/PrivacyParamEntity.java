/*
 * Parcelable holder of three strings (host, url, filePath) and three booleans. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them, so any field
 * added, removed or reordered must change in both places.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PrivacyParamEntity implements Parcelable, BaseEntity {

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor and to make
     * typed arrays.
     */
    public static final Creator<PrivacyParamEntity> CREATOR = new Creator<PrivacyParamEntity>() {
        @Override
        public PrivacyParamEntity createFromParcel(Parcel in) {
            return new PrivacyParamEntity(in);
        }

        @Override
        public PrivacyParamEntity[] newArray(int size) {
            return new PrivacyParamEntity[size];
        }
    };
    public String host ="";
    public String url="";
    public String filePath="";
    public boolean isLoadingLocal;
    public boolean isInterceptUrl;
    public boolean isBasicModeUI=false;

    public PrivacyParamEntity() {
    }

    protected PrivacyParamEntity(Parcel in) {
        // A string written as null comes back as null, not as the empty default.
        host = in.readString();
        url = in.readString();
        filePath = in.readString();
        // Each boolean is read as one byte, and any non-zero byte becomes true.
        isLoadingLocal = in.readByte() != 0;
        isInterceptUrl = in.readByte() != 0;
        isBasicModeUI = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(url);
        dest.writeString(filePath);
        // Each flag is written as 1 or 0, which matches the byte reads in the Parcel constructor.
        dest.writeByte((byte) (isLoadingLocal ? 1 : 0));
        dest.writeByte((byte) (isInterceptUrl ? 1 : 0));
        dest.writeByte((byte) (isBasicModeUI ? 1 : 0));
    }
}
