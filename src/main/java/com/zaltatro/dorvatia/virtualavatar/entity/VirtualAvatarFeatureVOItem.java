/*
 * Parcelable item with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so it takes up no bytes in a parcel.
 */
package com.zaltatro.dorvatia.virtualavatar.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Declared as the item type of VirtualAvatarMaterialEntity.featureVOList, which is only parcelled along. */
public class VirtualAvatarFeatureVOItem implements Parcelable {

    public VirtualAvatarFeatureVOItem() {
    }

    protected VirtualAvatarFeatureVOItem(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds each item through the Parcel constructor, so every item read back is a new,
     * empty instance and the fields after it in the parcel stay in step.
     */
    public static final Creator<VirtualAvatarFeatureVOItem> CREATOR = new Creator<VirtualAvatarFeatureVOItem>() {
        @Override
        public VirtualAvatarFeatureVOItem createFromParcel(Parcel in) {
            return new VirtualAvatarFeatureVOItem(in);
        }

        @Override
        public VirtualAvatarFeatureVOItem[] newArray(int size) {
            return new VirtualAvatarFeatureVOItem[size];
        }
    };
}
