/*
 * A star tag's display data that can be passed between Android components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. Adding, removing
 * or reordering a field must change both methods together. The nested tagUrl travels as its own
 * Parcelable.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarTagEntity() : Parcelable, BaseEntity {
    var tagId: Long = 0
    /**
     * 标签名字
     */
    var tagName = ""
    /**
     * 标签权重
     */
    var priority = 0
    /**
     * 标签图标
     */
    var tagIcon = ""
    var subType = 0
    /**
     * 标签 h5 链接
     */
    var h5Link = ""
    var tagColor = ""
    /**
     * 标签说明
     */
    var desc = ""
    var entryId = ""
    var refererid = ""
    var tagUrl: StarTagUrlEntity? = null
    /**
     * A mismatch in order or type here would silently shift every later field.
     */
    constructor(parcel: Parcel) : this() {
        tagId = parcel.readLong()
        // The non-null assertions throw if the parcel holds a null string at this position.
        tagName = parcel.readString()!!
        priority = parcel.readInt()
        tagIcon = parcel.readString()!!
        subType = parcel.readInt()
        h5Link = parcel.readString()!!
        tagColor = parcel.readString()!!
        desc = parcel.readString()!!
        entryId = parcel.readString()!!
        refererid = parcel.readString()!!
        // The class loader is needed for readParcelable to instantiate StarTagUrlEntity. A null
        // written by writeParcelable comes back as null.
        tagUrl = parcel.readParcelable(StarTagUrlEntity::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(tagId)
        parcel.writeString(tagName)
        parcel.writeInt(priority)
        parcel.writeString(tagIcon)
        parcel.writeInt(subType)
        parcel.writeString(h5Link)
        parcel.writeString(tagColor)
        parcel.writeString(desc)
        parcel.writeString(entryId)
        parcel.writeString(refererid)
        parcel.writeParcelable(tagUrl, flags)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static field named CREATOR to rebuild instances, so the companion must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<StarTagEntity> {
        const val TAG_ID_SING_RANK = 10007

        override fun createFromParcel(parcel: Parcel): StarTagEntity {
            return StarTagEntity(parcel)
        }

        override fun newArray(size: Int): Array<StarTagEntity?> {
            return arrayOfNulls(size)
        }
    }
}
