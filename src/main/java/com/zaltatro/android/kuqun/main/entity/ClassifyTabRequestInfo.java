/*
 * Bundles tab and navigation ids with a coordinate pair, an area code and a location object so a
 * classify-tab request can pass through a Parcel. The primitive fields are written in a fixed
 * order and the location object goes last as a Java-serialized value. createFromParcel reads them
 * back in that same order.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ClassifyTabRequestInfo implements Parcelable, BaseEntity {
    public static final Creator<ClassifyTabRequestInfo> CREATOR = new Creator<ClassifyTabRequestInfo>() {
        public ClassifyTabRequestInfo createFromParcel(Parcel parcel) {
            ClassifyTabRequestInfo classifyTabRequestInfo = new ClassifyTabRequestInfo();
            classifyTabRequestInfo.tabId = parcel.readInt();
            classifyTabRequestInfo.longitude = parcel.readDouble();
            classifyTabRequestInfo.latitude = parcel.readDouble();
            classifyTabRequestInfo.adcode = parcel.readInt();
            classifyTabRequestInfo.navId = parcel.readInt();
            // The cast relies on writeSerializable having stored a FellowLocationEntity; a null
            // field is written and read back as null.
            classifyTabRequestInfo.fellowLocationEntity = (FellowLocationEntity) parcel.readSerializable();
            return classifyTabRequestInfo;
        }

        public ClassifyTabRequestInfo[] newArray(int i) {
            return new ClassifyTabRequestInfo[i];
        }
    };
    public int adcode;
    public FellowLocationEntity fellowLocationEntity;
    public double latitude;
    public double longitude;
    public int navId;
    public int tabId;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.tabId);
        // Longitude is written before latitude; changing the order on only one side would silently
        // swap the two coordinates.
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.latitude);
        parcel.writeInt(this.adcode);
        parcel.writeInt(this.navId);
        parcel.writeSerializable(this.fellowLocationEntity);
    }
}
