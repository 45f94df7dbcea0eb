/*
 * Carries a label's type and two text values through a Parcel, writing and reading them in one
 * fixed order: type, then content, then newContent. Its only constructor takes a Parcel, so
 * instances are built from parcel data through CREATOR.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ActivityLabelBean implements Parcelable, BaseEntity {
    public static final Creator<ActivityLabelBean> CREATOR = new Creator<ActivityLabelBean>() {
        public ActivityLabelBean createFromParcel(Parcel parcel) {
            return new ActivityLabelBean(parcel);
        }

        public ActivityLabelBean[] newArray(int i) {
            return new ActivityLabelBean[i];
        }
    };
    public String content;
    public String newContent;
    public long type;

    public int describeContents() {
        return 0;
    }

    protected ActivityLabelBean(Parcel parcel) {
        this.content = "";
        this.newContent = "";
        // The empty-string defaults are replaced by whatever readString returns, so a null written
        // for content or newContent comes back as null.
        this.type = parcel.readLong();
        this.content = parcel.readString();
        this.newContent = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.type);
        parcel.writeString(this.content);
        parcel.writeString(this.newContent);
    }
}
