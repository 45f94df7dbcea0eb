/*
 * Holds one small display item of four strings: a name, two background colors and an icon. It is
 * parceled as those four strings in a fixed order, and the protected constructor reads them back
 * for CREATOR.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PlayingVos implements Parcelable,BaseEntity {
    public String name="";
    public String bgColorStart="";
    public String bgColorEnd="";
    public String icon="";

    /**
     * Reads in the order writeToParcel writes: name, bgColorStart, bgColorEnd, icon. A null
     * written to the parcel overrides the "" initializer.
     */
    protected PlayingVos(Parcel in) {
        name=in.readString();
        bgColorStart=in.readString();
        bgColorEnd=in.readString();
        icon=in.readString();
    }

    /**
     * createFromParcel goes through readFromParcel to the protected constructor, which is the only
     * way callers outside the package obtain instances from a parcel.
     */
    public static final Creator<PlayingVos> CREATOR = new Creator<PlayingVos>() {

        @Override
        public PlayingVos createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public PlayingVos[] newArray(int size) {
            return newPlayingVosArray(size);
        }

        public PlayingVos readFromParcel(Parcel source) {
            return new PlayingVos(source);
        }

        public PlayingVos[] newPlayingVosArray(int size) {
            return new PlayingVos[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.bgColorStart);
        dest.writeString(this.bgColorEnd);
        dest.writeString(this.icon);
    }

}
