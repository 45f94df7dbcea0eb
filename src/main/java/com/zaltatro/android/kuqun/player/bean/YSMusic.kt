/*
 * Parcelable pairing of a KGMusic with an Int privilege, plus a converter that builds these pairs
 * from favourite-list wrappers.
 */
package com.zaltatro.android.kuqun.player.bean

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.android.common.entity.KGMusic
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper
import com.zaltatro.framework.common.utils.ListUtils

class YSMusic : Parcelable {
    val kgMusic: KGMusic

    var privilege: Int = 0

    constructor(music: KGMusic) {
        this.kgMusic = music;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, song first and then
     * privilege, so changing one side requires changing the other.
     */
    private constructor(`in`: Parcel) {
        kgMusic = `in`.readParcelable(KGMusic::class.java.classLoader)
        privilege = `in`.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(kgMusic, flags)
        dest.writeInt(privilege)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YSMusic> = object : Parcelable.Creator<YSMusic> {
            override fun createFromParcel(source: Parcel): YSMusic {
                return YSMusic(source)
            }

            override fun newArray(size: Int): Array<YSMusic?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun toYSMusicList(orgList: MutableList<out KGMusicFavWrapper>?):List<YSMusic>{
            return fromFavWrappers(orgList)
        }

        /**
         * Copies the input into a fresh list and returns an empty list for null or empty input.
         * Null wrappers and wrappers whose kgMusic is null are skipped, and the rest keep their
         * order.
         */
        private fun fromFavWrappers(orgMusicList: MutableList<out KGMusicFavWrapper>?): MutableList<YSMusic> {
            val list = mutableListOf<KGMusicFavWrapper>()
            orgMusicList?.let {
                list.addAll(it)
            }
            if (!ListUtils.isNotEmpty(list)) return mutableListOf()
            val favWrappers = list
            val resultList = mutableListOf<YSMusic>()
            for (kgMusicFavWrapper in favWrappers) {
                if (kgMusicFavWrapper != null && kgMusicFavWrapper.kgMusic != null) {
                    val kgM = kgMusicFavWrapper.kgMusic
                    // Before wrapping, the KGMusic read from the wrapper takes the wrapper's
                    // sourceMode, and the new YSMusic takes the wrapper's privilege.
                    kgM.sourceMode = kgMusicFavWrapper.sourceMode
                    val musi  = YSMusic(kgMusicFavWrapper.kgMusic).also {m->
                        m.privilege = kgMusicFavWrapper.privilege
                    }
                    resultList.add(musi)
                }
            }
            return resultList
        }
    }
}
