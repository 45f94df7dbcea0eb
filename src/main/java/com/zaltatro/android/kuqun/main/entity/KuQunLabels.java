/*
 * Pairs a label id with its name and copies both through a Parcel, id first and then name.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KuQunLabels implements Parcelable {
    public static final Creator<KuQunLabels> CREATOR = new Creator<KuQunLabels>() {
        public KuQunLabels createFromParcel(Parcel parcel) {
            KuQunLabels kuQunLabels = new KuQunLabels();
            // Reads in the same order writeToParcel writes; a null name is written and read back
            // as null.
            kuQunLabels.labelId = parcel.readInt();
            kuQunLabels.name = parcel.readString();
            return kuQunLabels;
        }

        public KuQunLabels[] newArray(int i) {
            return new KuQunLabels[i];
        }
    };
    public int labelId;
    public String name;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.labelId);
        parcel.writeString(this.name);
    }
}
