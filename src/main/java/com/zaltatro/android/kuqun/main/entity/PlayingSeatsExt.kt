/*
 * Describes one seat with an id, a logo, a seat number and an optional LocationExt; PlayingExt
 * holds lists of these and parcels them through this type's CREATOR.
 */
package com.zaltatro.android.kuqun.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class PlayingSeatsExt(): Parcelable, BaseEntity {
    var kugouId: Long = 0
    var logo: String? = ""
    var seatNum = 0
    var location: LocationExt? = null

    constructor(parcel: Parcel) : this() {
        kugouId = parcel.readLong()
        logo = parcel.readString()
        seatNum = parcel.readInt()
        // A null location is written as null by writeParcelable and read back as null; otherwise
        // LocationExt's creator rebuilds it using that class's loader.
        location = parcel.readParcelable(LocationExt::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kugouId)
        parcel.writeString(logo)
        parcel.writeInt(seatNum)
        parcel.writeParcelable(location, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayingSeatsExt> {
        override fun createFromParcel(parcel: Parcel): PlayingSeatsExt {
            return PlayingSeatsExt(parcel)
        }

        override fun newArray(size: Int): Array<PlayingSeatsExt?> {
            return arrayOfNulls(size)
        }
    }
}
