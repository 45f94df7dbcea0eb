/*
 * Holds the single boolean result of the new room response, marshalled to and from a Parcel as one
 * byte.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.protocol

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class NewRoomEntity() : BaseEntity, Parcelable {
    var result: Boolean = false

    constructor(parcel: Parcel) : this() {
        // A byte of 0 becomes false and anything else true, matching the 1 or 0 written in
        // writeToParcel.
        result = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (result) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewRoomEntity> {
        override fun createFromParcel(parcel: Parcel): NewRoomEntity {
            return NewRoomEntity(parcel)
        }

        override fun newArray(size: Int): Array<NewRoomEntity?> {
            return arrayOfNulls(size)
        }
    }
}
