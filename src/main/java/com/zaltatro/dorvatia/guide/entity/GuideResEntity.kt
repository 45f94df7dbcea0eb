/*
 * Carries one guide page's titles and drawable resource ids across a Parcel, with -1 marking an
 * unset id, which GuidePageView checks before it loads the background.
 */
package com.zaltatro.dorvatia.guide.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * desc: 向导页视图资源文件实体
 */
class GuideResEntity constructor(
        var title: String? = "",
        var subTitle: String? = "",
        var topResId: Int = -1,
        var bottomResId: Int = -1,
        var bgResId: Int = -1
) : Parcelable, BaseEntity {

    /**
     * Reads the fields in the same order that writeToParcel writes them, and changing one order
     * without the other mixes up the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeInt(topResId)
        parcel.writeInt(bottomResId)
        parcel.writeInt(bgResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR makes this companion the static Parcelable.CREATOR field that Android looks
     * up when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<GuideResEntity> {
        override fun createFromParcel(parcel: Parcel): GuideResEntity {
            return GuideResEntity(parcel)
        }

        override fun newArray(size: Int): Array<GuideResEntity?> {
            return arrayOfNulls(size)
        }
    }

}
