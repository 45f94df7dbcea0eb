/*
 * Holds three floats, cx, cy and cr, each defaulting to 0, and passes them through a parcel as
 * three consecutive floats.
 */
package com.zaltatro.android.kuqun.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class LocationExt(): Parcelable,BaseEntity{
    var cx = 0.0f
    var cy = 0.0f
    var cr = 0.0f

    /**
     * Reads cx, cy and cr in the same order that writeToParcel writes them, because a parcel holds
     * no field names.
     */
    constructor(parcel: Parcel) : this() {
        cx = parcel.readFloat()
        cy = parcel.readFloat()
        cr = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(cx)
        parcel.writeFloat(cy)
        parcel.writeFloat(cr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationExt> {
        override fun createFromParcel(parcel: Parcel): LocationExt {
            return LocationExt(parcel)
        }

        override fun newArray(size: Int): Array<LocationExt?> {
            return arrayOfNulls(size)
        }
    }
}
