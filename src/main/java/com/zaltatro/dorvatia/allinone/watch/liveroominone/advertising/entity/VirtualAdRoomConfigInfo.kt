/*
 * Holds the virtual ad room configuration and carries it through Android Parcels. writeToParcel
 * emits the room list as one JSON string, followed by two ints and seven strings. The Parcel
 * constructor reads them back in exactly that order, so adding or reordering a field means
 * changing both sides together. CREATOR hands that constructor to the framework.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import java.util.ArrayList

class VirtualAdRoomConfigInfo() : Parcelable, BaseEntity {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR = ConfigInfoCreator()
    }

    constructor(parcel: Parcel) : this() {
        val listJson = parcel.readString()
        // A null or empty string skips parsing and leaves list at its default empty ArrayList.
        if (!listJson.isNullOrEmpty()) {
            list = JsonUtils.fromJsonList(listJson, VirtualAdRoomContentEntity::class.java)
        }
        // showTimes and roomInterval follow the JSON string as two ints, matching the write order.
        showTimes = parcel.readInt()
        roomInterval = parcel.readInt()
        appUrl = parcel.readString()
        appIcon = parcel.readString()
        title = parcel.readString()
        subTitle = parcel.readString()
        corp = parcel.readString()
        actionText = parcel.readString()
        versionText = parcel.readString()
    }

    /**虚拟广告房间列表内容*/
    var list: MutableList<VirtualAdRoomContentEntity>? = ArrayList(0)

    /**广告展示次数*/
    var showTimes: Int = 0

    /**间隔房间数*/
    var roomInterval: Int = 0

    /** 跳转链接*/
    var appUrl: String? = ""

    var appIcon: String? = ""

    var title: String? = ""

    var subTitle: String? = ""

    var corp: String? = ""

    /** 按钮文案*/
    var actionText: String? = ""

    /** 版本号*/
    var versionText: String? = ""

    override fun toString(): String =
        "VirtualAdRoomConfigInfo(list=$list, showTimes=$showTimes, roomInterval=$roomInterval, " +
                "appUrl=$appUrl, appIcon=$appIcon, title=$title, subTitle=$subTitle, corp=$corp, actionText=$actionText, " +
                "versionText=$versionText)"

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // With a null parcel nothing is written.
        parcel?.let {
            it.writeString(JsonUtils.toJson(list))
            it.writeInt(showTimes)
            it.writeInt(roomInterval)
            it.writeString(appUrl)
            it.writeString(appIcon)
            it.writeString(title)
            it.writeString(subTitle)
            it.writeString(corp)
            it.writeString(actionText)
            it.writeString(versionText)
        }
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    class ConfigInfoCreator : Parcelable.Creator<VirtualAdRoomConfigInfo> {
        override fun createFromParcel(parcel: Parcel): VirtualAdRoomConfigInfo = VirtualAdRoomConfigInfo(parcel)

        override fun newArray(size: Int): Array<VirtualAdRoomConfigInfo?> = arrayOfNulls(size)

    }
}
