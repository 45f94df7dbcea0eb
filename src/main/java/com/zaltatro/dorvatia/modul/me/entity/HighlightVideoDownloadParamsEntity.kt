/*
 * Carries the parameters for a highlight video download between Android components as a
 * Parcelable: upload type, an optional dynamics item, video and cover URLs, dimensions and layout.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both. CREATOR is a ParamsCreator whose public helpers back the
 * Parcelable.Creator overrides.
 */
package com.zaltatro.dorvatia.modul.me.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem

class HighlightVideoDownloadParamsEntity() : Parcelable, BaseMarker{
    var highLightVideoUploadType = 1
    var dynamicsItem: DynamicsItem? = null
    var videoUrl: String? = ""
    var videoImgUrl: String? = ""
    var width: Int = 0
    var height: Int = 0
    var layout = 2

    constructor(parcel: Parcel) : this() {
        highLightVideoUploadType = parcel.readInt()
        // DynamicsItem's class loader is passed so the nested parcelable can be rebuilt. A null
        // written by writeParcelable reads back as null.
        dynamicsItem = parcel.readParcelable(DynamicsItem::class.java.classLoader)
        videoUrl = parcel.readString()
        videoImgUrl = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        layout = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(highLightVideoUploadType)
        parcel.writeParcelable(dynamicsItem, flags)
        parcel.writeString(videoUrl)
        parcel.writeString(videoImgUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(layout)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParamsCreator : Parcelable.Creator<HighlightVideoDownloadParamsEntity> {
        fun parseParcel(parcel: Parcel): HighlightVideoDownloadParamsEntity {
            return HighlightVideoDownloadParamsEntity(parcel)
        }

        fun newEntityArray(size: Int): Array<HighlightVideoDownloadParamsEntity?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): HighlightVideoDownloadParamsEntity? {
            return parseParcel(parcel)
        }

        override fun newArray(size: Int): Array<HighlightVideoDownloadParamsEntity?> {
            return newEntityArray(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParamsCreator()
    }
}
