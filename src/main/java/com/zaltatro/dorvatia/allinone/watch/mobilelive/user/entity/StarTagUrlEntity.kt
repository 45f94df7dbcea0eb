/*
 * Holds four nullable URL strings for a tag in shallow, shallowSelected, deep and deepSelected
 * variants. These are parcelled in a fixed order shared by the Parcel constructor and
 * writeToParcel.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarTagUrlEntity() : Parcelable, BaseEntity {
    var shallow: String? = null
    var shallowSelected: String? = null
    var deep: String? = null
    var deepSelected: String? = null
    /**
     * The fields are nullable, so null strings round-trip without assertions, unlike in
     * StarTagEntity.
     */
    constructor(parcel: Parcel) : this() {
        shallow = parcel.readString()
        shallowSelected = parcel.readString()
        deep = parcel.readString()
        deepSelected = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shallow)
        parcel.writeString(shallowSelected)
        parcel.writeString(deep)
        parcel.writeString(deepSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android needs the CREATOR name to unparcel this type, including when StarTagEntity reads its
     * tagUrl.
     */
    companion object CREATOR : Parcelable.Creator<StarTagUrlEntity> {
        override fun createFromParcel(parcel: Parcel): StarTagUrlEntity {
            return StarTagUrlEntity(parcel)
        }

        override fun newArray(size: Int): Array<StarTagUrlEntity?> {
            return arrayOfNulls(size)
        }
    }
}
