/*
 * Describes a second-level classify tab and copies its six fields through a Parcel in one fixed
 * order. Equality and hashing look only at parentId, type and id, so two tabs that differ just in
 * name, sort or show count as the same, for example in a HashSet or a list lookup.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KuQunClassifyChildTabInfo implements Parcelable {
    public static final Creator<KuQunClassifyChildTabInfo> CREATOR = new Creator<KuQunClassifyChildTabInfo>() {
        public KuQunClassifyChildTabInfo createFromParcel(Parcel parcel) {
            KuQunClassifyChildTabInfo kuQunClassifyChildTabInfo = new KuQunClassifyChildTabInfo();
            kuQunClassifyChildTabInfo.parentId = parcel.readInt();
            kuQunClassifyChildTabInfo.sort = parcel.readInt();
            kuQunClassifyChildTabInfo.id = parcel.readInt();
            kuQunClassifyChildTabInfo.type = parcel.readInt();
            kuQunClassifyChildTabInfo.name = parcel.readString();
            kuQunClassifyChildTabInfo.show = parcel.readInt();
            return kuQunClassifyChildTabInfo;
        }

        public KuQunClassifyChildTabInfo[] newArray(int i) {
            return new KuQunClassifyChildTabInfo[i];
        }
    };
    public int id;
    public String name;
    public int parentId;
    /**
     * Defaults to 1 rather than 0 for a freshly built tab.
     */
    public int show = 1;
    public int sort;
    public int type;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.parentId);
        parcel.writeInt(this.sort);
        parcel.writeInt(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeInt(this.show);
    }

    /**
     * Combines the same three fields that equals compares, keeping the two consistent; for
     * parentId 2, type 1, id 7: (527+2)*31=16399, +1=16400, *31=508400, +7=508407. Large values
     * wrap around int without error.
     */
    public int hashCode() {
        return ((((527 + this.parentId) * 31) + this.type) * 31) + this.id;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof KuQunClassifyChildTabInfo)) {
            return false;
        }
        KuQunClassifyChildTabInfo kuQunClassifyChildTabInfo = (KuQunClassifyChildTabInfo) obj;
        if (kuQunClassifyChildTabInfo.id == this.id && kuQunClassifyChildTabInfo.type == this.type && kuQunClassifyChildTabInfo.parentId == this.parentId) {
            return true;
        }
        return false;
    }
}
