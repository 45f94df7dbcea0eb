/*
 * Carries a recorded song's metadata and makes it Parcelable. Identity for equals and hashCode
 * rests only on mixSongId. The Parcel constructor reads fields in the order that writeToParcel
 * writes them. CREATOR rebuilds instances through that constructor.
 */
package com.zaltatro.dorvatia.aisong.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RecordSongEntity(
    var singerName: String?,
    var songName: String?,
    var mixSongId: String?,
    var hashKey: String?,
    var albumUrl: String?,
    var ccSongId: String?,
    var krcId: String?,
    var dataFrom:Int = 0,
    var songLength: Int = 0) : Parcelable, BaseEntity {

    /**
     * Reads must follow the writeToParcel order: seven strings, then dataFrom and songLength.
     * Reordering either side shifts every later field into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        // A null other yields a null class here, so equals returns false without a cast.
        if (javaClass != other?.javaClass) return false
        other as RecordSongEntity

        return try {
            // TextUtils.equals treats two null ids as equal, so all entries without a mixSongId
            // match each other.
            TextUtils.equals(mixSongId, other.mixSongId)
        } catch (e:Exception) {
            false
        }
    }

    // equals only compares mixSongId, so the hash must depend on it alone
    override fun hashCode(): Int {
        return mixSongId?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(singerName)
        parcel.writeString(songName)
        parcel.writeString(mixSongId)
        parcel.writeString(hashKey)
        parcel.writeString(albumUrl)
        parcel.writeString(ccSongId)
        parcel.writeString(krcId)
        parcel.writeInt(dataFrom)
        parcel.writeInt(songLength)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordSongEntity> {
        override fun createFromParcel(parcel: Parcel): RecordSongEntity {
            return RecordSongEntity(parcel)
        }

        override fun newArray(size: Int): Array<RecordSongEntity?> {
            return arrayOfNulls(size)
        }
    }

}
