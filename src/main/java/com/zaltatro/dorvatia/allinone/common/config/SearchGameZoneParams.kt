package com.zaltatro.dorvatia.allinone.common.config

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SearchGameZoneParams() : Parcelable, BaseEntity {
    var gameCode: String = ""
    var logo: String = ""
    var name: String = ""
    var desc: String = ""

    fun getFinalGameCode(): String {
        return if (TextUtils.isEmpty(gameCode)) {
            "ALL_GAME"
        } else {
            gameCode
        }
    }

    constructor(parcel: Parcel) : this() {
        try {
            gameCode = parcel.readString().toString()
            logo = parcel.readString().toString()
            name = parcel.readString().toString()
            desc = parcel.readString().toString()
        } catch (e: Exception) {
            //ignore
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gameCode)
        parcel.writeString(logo)
        parcel.writeString(name)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    class SearchGameZoneParamsCreator : Parcelable.Creator<SearchGameZoneParams> {
        override fun createFromParcel(parcel: Parcel): SearchGameZoneParams {
            return SearchGameZoneParams(parcel)
        }

        override fun newArray(size: Int): Array<SearchGameZoneParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR = SearchGameZoneParamsCreator()
    }
}
