/*
 * Holds a type, title strings, an icon, a background, a round id and three lists of
 * PlayingSeatsExt, and carries them across a parcel. Each list is written with writeTypedList and
 * rebuilt with PlayingSeatsExt.CREATOR, so a null list stays null and an empty one stays empty.
 */
package com.zaltatro.android.kuqun.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class PlayingExt() : Parcelable, BaseEntity {
    var type: Int? = 0
    var fixTitlePrefix: String? = ""
    var title: String? = ""
    var icon: String? = ""
    var gameBackground: String? = ""
    var roundId: Long = 0
    var seats: MutableList<PlayingSeatsExt>? = null
    var gameSeats: MutableList<PlayingSeatsExt>? = null
    var heartbeatMatchUsers: MutableList<PlayingSeatsExt>? = null

    constructor(parcel: Parcel) : this() {
        // type is written with writeValue so that a null Int survives; the safe cast turns
        // anything other than an Int back into null rather than throwing.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        fixTitlePrefix = parcel.readString()
        title = parcel.readString()
        icon = parcel.readString()
        roundId = parcel.readLong()
        seats = parcel.createTypedArrayList(PlayingSeatsExt.CREATOR)
        gameSeats = parcel.createTypedArrayList(PlayingSeatsExt.CREATOR)
        heartbeatMatchUsers = parcel.createTypedArrayList(PlayingSeatsExt.CREATOR)
        // gameBackground is read last because writeToParcel writes it last, after the three lists
        // rather than in declaration order.
        gameBackground = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeString(fixTitlePrefix)
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeLong(roundId)
        parcel.writeTypedList(seats)
        parcel.writeTypedList(gameSeats)
        parcel.writeTypedList(heartbeatMatchUsers)
        parcel.writeString(gameBackground)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayingExt> {
        override fun createFromParcel(parcel: Parcel): PlayingExt {
            return PlayingExt(parcel)
        }

        override fun newArray(size: Int): Array<PlayingExt?> {
            return arrayOfNulls(size)
        }
    }
}
