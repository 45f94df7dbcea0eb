/*
 * Parcelable carrier for live-room playback details: playback type, business id, video id and
 * type, and the entry source. writeToParcel and the Parcel constructor move the five fields in one
 * fixed order, and any added field must be placed identically on both sides.
 */
package com.zaltatro.dorvatia.allinone.common.playback

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播间回放信息
 */
class RoomPlayBackInfo : Parcelable {
    /**
     * 直播间回放类型
     */
    @RoomPlayBackType
    @JvmField
    var playBackType: Int = 0

    @JvmField
    var businessId: Int = 0

    @JvmField
    var videoId: String? = null

    @JvmField
    var videoType: Int = 0

    /**
     * 跳转源，用于区分是从哪个入口到直播间的
     * 比如：首页挂件（home_pendant）
     */
    @JvmField
    var source: String? = ""

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomPlayBackInfo?> = object : Parcelable.Creator<RoomPlayBackInfo?> {
            override fun createFromParcel(`in`: Parcel): RoomPlayBackInfo? {
                return RoomPlayBackInfo(`in`)
            }

            // The new array starts with every slot null.
            override fun newArray(size: Int): Array<RoomPlayBackInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 首页挂件
         */
        const val SOURCE_HOME_PENDANT: String = "home_pendant"
    }

    /**
     * Leaves the defaults: zero ints, a null videoId and an empty source.
     */
    constructor()

    /**
     * Reads int, int, string, int, string, matching writeToParcel; any mismatch shifts every later
     * field.
     */
    protected constructor(`in`: Parcel) {
        playBackType = `in`.readInt()
        businessId = `in`.readInt()
        videoId = `in`.readString()
        videoType = `in`.readInt()
        source = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(playBackType)
        dest.writeInt(businessId)
        dest.writeString(videoId)
        dest.writeInt(videoType)
        dest.writeString(source)
    }

    override fun toString(): String {
        return "RoomPlayBackInfo{playBackType=" + playBackType + ", businessId=" + businessId + ", videoId='" + videoId + '\'' + ", videoType=" + videoType + ", source='" + source + '\'' + '}'
    }
}
