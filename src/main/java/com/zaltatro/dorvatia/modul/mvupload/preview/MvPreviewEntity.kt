package com.zaltatro.dorvatia.modul.mvupload.preview

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MvPreviewEntity : Parcelable, BaseEntity {
    var videoUrl: String? = ""

    var musicUrl: String? = ""

    constructor() {

    }

    constructor(parcel: Parcel) {
        videoUrl = parcel.readString()
        musicUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeString(musicUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PreviewCreator()
    }

    class PreviewCreator : Parcelable.Creator<MvPreviewEntity> {
        override fun createFromParcel(parcel: Parcel): MvPreviewEntity {
            return MvPreviewEntity(parcel)
        }

        override fun newArray(size: Int): Array<MvPreviewEntity?> {
            return arrayOfNulls(size)
        }
    }

}
