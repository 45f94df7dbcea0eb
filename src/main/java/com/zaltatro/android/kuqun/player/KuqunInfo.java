/*
 * Holds one kuqun's id, name, url and status in a form that can cross Binder as a Parcelable or be
 * Java-serialized. The parcel layout is int, string, string, int: writeToParcel writes it in that
 * order and CREATOR reads it back in that same order.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KuqunInfo implements Parcelable, Serializable {
    private int kuqunId;
    private String kuqunName;
    private String kuqunUrl;
    private int kuqunStatus;

    /**
     * Declared with a raw Creator, so createFromParcel returns Object. Callers receive a KuqunInfo
     * because it delegates to readFromParcel.
     */
    public static final Parcelable.Creator<KuqunInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public KuqunInfo[] newArray(int i) {
            return new KuqunInfo[i];
        }

        // Builds a fresh instance and fills it through the setters in the exact order
        // writeToParcel wrote the fields. A mismatch would shift every later field.
        public KuqunInfo readFromParcel(Parcel parcel) {
            KuqunInfo info = new KuqunInfo();
            info.setKuqunId(parcel.readInt());
            info.setKuqunName(parcel.readString());
            info.setKuqunUrl(parcel.readString());
            info.setKuqunStatus(parcel.readInt());
            return info;
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }
    };

    public int getKuqunId() {
        return kuqunId;
    }

    public void setKuqunId(int kuqunId) {
        this.kuqunId = kuqunId;
    }

    public String getKuqunName() {
        return kuqunName;
    }

    public void setKuqunName(String kuqunName) {
        this.kuqunName = kuqunName;
    }

    public String getKuqunUrl() {
        return kuqunUrl;
    }

    public void setKuqunUrl(String kuqunUrl) {
        this.kuqunUrl = kuqunUrl;
    }

    public int getKuqunStatus() {
        return kuqunStatus;
    }

    public void setKuqunStatus(int kuqunStatus) {
        this.kuqunStatus = kuqunStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. Null name or url values are written as null strings and
        // read back as null.
        parcel.writeInt(kuqunId);
        parcel.writeString(kuqunName);
        parcel.writeString(kuqunUrl);
        parcel.writeInt(kuqunStatus);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}
