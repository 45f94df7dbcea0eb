/*
 * Holds the single boolean result of the newbie guide response. It is Parcelable by storing that
 * flag as one byte.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.protocol

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 新人指引
 */
class NewGuideUserEntity() : BaseEntity, Parcelable {
    var result: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads as true. Since writeToParcel writes only 1 or 0, a round trip
        // keeps the value.
        result = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (result) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewGuideUserEntity> {
        override fun createFromParcel(parcel: Parcel): NewGuideUserEntity {
            return NewGuideUserEntity(parcel)
        }

        override fun newArray(size: Int): Array<NewGuideUserEntity?> {
            return arrayOfNulls(size)
        }
    }
}
