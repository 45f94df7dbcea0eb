/*
 * Describes one region group by name, distance text, id, size and a hasMore flag, and copies these
 * through a Parcel.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupBean implements Parcelable {
    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        public GroupBean[] newArray(int i) {
            return new GroupBean[i];
        }

        public GroupBean createFromParcel(Parcel parcel) {
            GroupBean groupBean = new GroupBean();
            // Read order must match writeToParcel
            groupBean.regionName = parcel.readString();
            groupBean.groupSize = parcel.readInt();
            groupBean.regionDistance = parcel.readString();
            groupBean.regionId = parcel.readInt();
            // Any stored value other than 1 reads back as false; writeToParcel only ever stores 1
            // or 0.
            groupBean.hasMore = parcel.readInt() == 1;
            return groupBean;
        }
    };
    public int groupSize;
    public boolean hasMore;
    public String regionDistance;
    public int regionId;
    public String regionName;

    public int describeContents() {
        return 0;
    }

    /**
     * Returns Object's default class-and-hash text, not the field values.
     */
    public String toString() {
        return super.toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.regionName);
        parcel.writeInt(this.groupSize);
        parcel.writeString(this.regionDistance);
        parcel.writeInt(this.regionId);
        // The boolean is stored as an int because it goes through writeInt, matching the readInt
        // check in createFromParcel.
        parcel.writeInt(this.hasMore ? 1 : 0);
    }
}
