/*
 * Holds two lists of MiniChildBean, online and offline, each with its own count, and moves them
 * through a Parcel. The counts are stored and parceled apart from the lists, so they need not
 * equal the list sizes.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FocusEntity implements Parcelable {
    public static final Creator<FocusEntity> CREATOR = new Creator<FocusEntity>() {
        public FocusEntity createFromParcel(Parcel parcel) {
            return new FocusEntity(parcel);
        }

        public FocusEntity[] newArray(int i) {
            return new FocusEntity[i];
        }
    };
    public int offlineCount;
    public List<MiniChildBean> offline;
    public int onlineCount;
    public List<MiniChildBean> online;

    public int describeContents() {
        return 0;
    }

    /**
     * The public constructor leaves both lists null; the empty checks below treat null the same as
     * an empty list.
     */
    public FocusEntity() {
    }

    protected FocusEntity(Parcel parcel) {
        this.onlineCount = parcel.readInt();
        this.offlineCount = parcel.readInt();
        this.online = parcel.createTypedArrayList(MiniChildBean.CREATOR);
        this.offline = parcel.createTypedArrayList(MiniChildBean.CREATOR);
    }

    /**
     * Checks the list itself, not onlineCount, so a nonzero count with a null list still reports
     * empty.
     */
    public boolean isOnlineEmpty() {
        List list = this.online;
        return list == null || list.size() == 0;
    }

    public boolean isOfflineEmpty() {
        List list = this.offline;
        return list == null || list.size() == 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.onlineCount);
        parcel.writeInt(this.offlineCount);
        parcel.writeTypedList(this.online);
        parcel.writeTypedList(this.offline);
    }
}
