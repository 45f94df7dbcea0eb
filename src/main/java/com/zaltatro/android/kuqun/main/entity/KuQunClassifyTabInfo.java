/*
 * Describes a top-level classify tab with its nested second-level tabs and copies it through a
 * Parcel. Two factories build fixed tabs with preset ids, names and types. business and navId are
 * never written to the parcel, so they come back as null and zero after a round trip.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KuQunClassifyTabInfo implements Parcelable {
    public static final Creator<KuQunClassifyTabInfo> CREATOR = new Creator<KuQunClassifyTabInfo>() {
        public KuQunClassifyTabInfo createFromParcel(Parcel parcel) {
            KuQunClassifyTabInfo kuQunClassifyTabInfo = new KuQunClassifyTabInfo();
            kuQunClassifyTabInfo.tabId = parcel.readInt();
            kuQunClassifyTabInfo.tabName = parcel.readString();
            kuQunClassifyTabInfo.is_default = parcel.readInt();
            kuQunClassifyTabInfo.type = parcel.readInt();
            kuQunClassifyTabInfo.is_alert = parcel.readInt();
            kuQunClassifyTabInfo.show = parcel.readInt();
            kuQunClassifyTabInfo.module = parcel.readInt();
            // readTypedList fills a list it is given, so a fresh one is created first; secondTabs
            // is therefore never null on an unparceled instance.
            kuQunClassifyTabInfo.secondTabs = new ArrayList();
            parcel.readTypedList(kuQunClassifyTabInfo.secondTabs, KuQunClassifyChildTabInfo.CREATOR);
            return kuQunClassifyTabInfo;
        }

        public KuQunClassifyTabInfo[] newArray(int i) {
            return new KuQunClassifyTabInfo[i];
        }
    };
    public String business;
    public int is_alert;
    public int is_default;
    public int module = 0;
    public int navId;
    public ArrayList<KuQunClassifyChildTabInfo> secondTabs;
    public int show = 1;
    public int tabId;
    public String tabName;
    public int type;

    public int describeContents() {
        return 0;
    }

    /**
     * Builds a preset tab with tabId 3, is_default 1 and type 2; show and module keep their field
     * defaults of 1 and 0, and secondTabs stays null.
     */
    public static KuQunClassifyTabInfo obtainForDis() {
        KuQunClassifyTabInfo kuQunClassifyTabInfo = new KuQunClassifyTabInfo();
        kuQunClassifyTabInfo.tabId = 3;
        kuQunClassifyTabInfo.tabName = "推荐";
        kuQunClassifyTabInfo.is_default = 1;
        kuQunClassifyTabInfo.type = 2;
        return kuQunClassifyTabInfo;
    }

    /**
     * Same pattern as obtainForDis but with tabId 5, is_default 0 and type 3.
     */
    public static KuQunClassifyTabInfo obtainForNearby() {
        KuQunClassifyTabInfo kuQunClassifyTabInfo = new KuQunClassifyTabInfo();
        kuQunClassifyTabInfo.tabId = 5;
        kuQunClassifyTabInfo.tabName = "附近";
        kuQunClassifyTabInfo.is_default = 0;
        kuQunClassifyTabInfo.type = 3;
        return kuQunClassifyTabInfo;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.tabId);
        parcel.writeString(this.tabName);
        parcel.writeInt(this.is_default);
        parcel.writeInt(this.type);
        parcel.writeInt(this.is_alert);
        parcel.writeInt(this.show);
        parcel.writeInt(this.module);
        // Goes last, matching the read order; a null secondTabs, as the factories leave it, reads
        // back as the empty fresh list.
        parcel.writeTypedList(this.secondTabs);
    }
}
