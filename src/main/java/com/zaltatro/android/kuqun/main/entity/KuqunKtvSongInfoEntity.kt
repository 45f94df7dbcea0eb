/*
 * Packs a song's details, its mic list and a lyric progress value into a Parcelable that nests two
 * further Parcelable types. Writing runs from outer to inner: the entity writes lyricProgress,
 * then SongInfo, which writes its scalar fields and then each Mic through writeTypedList. Reading
 * mirrors this through the CREATOR objects, so every constructor must read its fields in exactly
 * the order its writeToParcel writes them. Reordering a field or adding one on only one side
 * shifts every later read.
 */
package com.zaltatro.android.kuqun.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuqunKtvSongInfoEntity() : Parcelable, BaseEntity {
    var songInfo: SongInfo? = null
    var lyricProgress: Long = 0

    /**
     * lyricProgress is read first because writeToParcel writes it first, even though songInfo is
     * declared earlier.
     */
    constructor(parcel: Parcel) : this() {
        lyricProgress = parcel.readLong()
        // Uses SongInfo's class loader so the nested type resolves; a null songInfo that was
        // written earlier reads back as null.
        songInfo = parcel.readParcelable(SongInfo::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lyricProgress)
        parcel.writeParcelable(songInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KuqunKtvSongInfoEntity> {
        override fun createFromParcel(parcel: Parcel): KuqunKtvSongInfoEntity {
            return KuqunKtvSongInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<KuqunKtvSongInfoEntity?> {
            return arrayOfNulls(size)
        }
    }

    class SongInfo() : Parcelable, BaseEntity {
        var songName: String? = ""
        var hashKey: String? = ""
        var songId: Long = 0
        var singerName: String? = ""
        var playTime = 0
        var micList: List<Mic>? = null

        constructor(parcel: Parcel) : this() {
            songName = parcel.readString()
            hashKey = parcel.readString()
            songId = parcel.readLong()
            singerName = parcel.readString()
            playTime = parcel.readInt()
            // Rebuilds the list with Mic.CREATOR; a null micList written by writeTypedList reads
            // back as null, and an empty one reads back as an empty list.
            micList = parcel.createTypedArrayList(Mic.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(songName)
            parcel.writeString(hashKey)
            parcel.writeLong(songId)
            parcel.writeString(singerName)
            parcel.writeInt(playTime)
            parcel.writeTypedList(micList)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SongInfo> {
            override fun createFromParcel(parcel: Parcel): SongInfo {
                return SongInfo(parcel)
            }

            override fun newArray(size: Int): Array<SongInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Mic() : Parcelable, BaseEntity {
        var kugouId: Long = 0L
        var userLogo: String? = ""
        var singerType = 0

        /**
         * Reads the long, the string and the int in the same order that Mic.writeToParcel wrote
         * them.
         */
        constructor(parcel: Parcel) : this() {
            kugouId = parcel.readLong()
            userLogo = parcel.readString()
            singerType = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(kugouId)
            parcel.writeString(userLogo)
            parcel.writeInt(singerType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Mic> {
            override fun createFromParcel(parcel: Parcel): Mic {
                return Mic(parcel)
            }

            override fun newArray(size: Int): Array<Mic?> {
                return arrayOfNulls(size)
            }
        }

    }
}
