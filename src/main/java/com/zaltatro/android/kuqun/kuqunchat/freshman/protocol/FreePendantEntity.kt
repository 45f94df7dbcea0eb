/*
 * Holds the pendant response fields status, totalTime and currentWatchTime as a BaseEntity that is
 * also Parcelable. Each field defaults to zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.protocol

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 挂件接口返回
 */
class FreePendantEntity() : BaseEntity, Parcelable {
    var status: Int = 0

    var totalTime: Long = 0

    var currentWatchTime: Long = 0

    /**
     * Reads an int and then two longs, in exactly the order writeToParcel writes them. Reordering
     * either side would shift every value that follows.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        totalTime = parcel.readLong()
        currentWatchTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeLong(totalTime)
        parcel.writeLong(currentWatchTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FreePendantEntity> {
        override fun createFromParcel(parcel: Parcel): FreePendantEntity {
            return FreePendantEntity(parcel)
        }

        override fun newArray(size: Int): Array<FreePendantEntity?> {
            return arrayOfNulls(size)
        }
    }
}
