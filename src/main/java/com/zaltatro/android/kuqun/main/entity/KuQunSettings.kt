/*
 * Holds two nullable style strings that Gson fills from the JSON keys named in the annotations,
 * and carries them between components as a Parcelable. The parcel constructor must read the fields
 * in the same order that writeToParcel writes them: showStyle first, then randomHoleAnimStyle.
 */
package com.zaltatro.android.kuqun.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuQunSettings() : Parcelable, BaseEntity {

    @SerializedName("ys_home_show_style_ab")
    var showStyle: String? = ""

    @SerializedName("ys_home_multi_mic_style_ab")
    var randomHoleAnimStyle: String? = ""

    /**
     * A null written by writeString comes back as null here, which is why both fields are
     * nullable.
     */
    constructor(parcel: Parcel) : this() {
        showStyle = parcel.readString()
        randomHoleAnimStyle = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(showStyle)
        parcel.writeString(randomHoleAnimStyle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KuQunSettings> {
        override fun createFromParcel(parcel: Parcel): KuQunSettings {
            return KuQunSettings(parcel)
        }

        override fun newArray(size: Int): Array<KuQunSettings?> {
            return arrayOfNulls(size)
        }
    }
}
