/*
 * Wraps a single room id and parcels it as one long, which the Parcel constructor reads back.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class VirtualAdRoomContentEntity() : Parcelable, BaseEntity {
    companion object {
        @JvmField
        val CREATOR = ContentEntityCreator()
    }

    constructor(parcel: Parcel) : this() {
        roomId = parcel.readLong()
    }

    var roomId: Long = 0

    /**
     * A null destination writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.let {
            it.writeLong(roomId)
        }
    }

    /**
     * Prints the bare id, so the config's list renders as a list of ids in
     * VirtualAdRoomConfigInfo.toString.
     */
    override fun toString(): String = "$roomId"

    override fun describeContents(): Int {
        return 0
    }

    class ContentEntityCreator : Parcelable.Creator<VirtualAdRoomContentEntity> {
        override fun createFromParcel(parcel: Parcel): VirtualAdRoomContentEntity = VirtualAdRoomContentEntity(parcel)

        override fun newArray(size: Int): Array<VirtualAdRoomContentEntity?> = arrayOfNulls(size)

    }
}
