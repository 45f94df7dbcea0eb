/*
 * Parcelable and Serializable holder for a tag's id and name.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KuqunTagEntity implements Parcelable, Serializable {

    public int tagId;
    public String tagName;

    /**
     * Reads fields in the same order writeToParcel writes them: the int id first, then the name.
     * Changing one order without the other would scramble the values.
     */
    public static final Creator<KuqunTagEntity> CREATOR = new Creator<KuqunTagEntity>() {
        @Override
        public KuqunTagEntity[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public KuqunTagEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        private KuqunTagEntity createEntity(Parcel source) {
            KuqunTagEntity entity = new KuqunTagEntity();
            entity.tagId = source.readInt();
            entity.tagName = source.readString();
            return entity;
        }

        private KuqunTagEntity[] createArray(int size) {
            return new KuqunTagEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createEntity's read order.
        dest.writeInt(tagId);
        dest.writeString(tagName);
    }
}
