/*
 * Full settings state of a chat group: its identity, member count, notice, publish and approval
 * switches, follow and fans-level limits, status, the viewer's role, mute setting and admin ids.
 * It moves between components as a Parcelable. Fields are written and read back in one fixed
 * order, but outOfGroup, adminList and times are left out, so an unparceled copy has them at their
 * defaults.
 */
package com.zaltatro.dorvatia.groupchat.setting.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GroupDetailEntity : Parcelable, BaseEntity {

    /**
     * These are the values expected in status. 100 sits apart from the 0 to 2 range, so code
     * checking status ranges should not assume the values are contiguous.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GroupStatus {
        companion object {
            const val NORMAL = 0
            const val DISMISS = 1
            const val MUTE = 2
            const val KICKED = 100
        }
    }

    /**
     * These are the values expected in followCondition; the constants give no meaning to any other
     * value.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FollowCondition {
        companion object {
            const val FOLLOW_ONLY = 0
            const val FOLLOW_SEVEN = 1
            const val FOLLOW_THIRTY = 2
        }
    }

    var groupId = 0L
    var groupName: String? = ""
    var groupLogo: String? = ""
    var groupMemberSize = 0

    var liveNotice = 0

    var dynamicPublish = 0

    var needApprove = 0

    var followCondition = 0

    var fansLevel = 0

    var status = 0

    var minFansLevel = 0

    var maxFansLevel = 0

    var role = 0

    var msgNotNotice: Int = 0

    var kugouId: Long = 0

    var outOfGroup = 0

    /**
     * This list is not parceled, so isAdmin returns false for every id on a copy rebuilt from a
     * Parcel.
     */
    var adminList: List<Long> = ArrayList<Long>()

    var times: Long = 0

    /**
     * A linear membership test on adminList; an empty list gives false. Example: adminList [5, 9]
     * and kugouId 9 give true.
     */
    fun isAdmin(kugouId: Long): Boolean {
        return adminList.contains(kugouId)
    }

    constructor() {}


    /**
     * The read order mirrors writeToParcel field by field, so adding a field means inserting it at
     * the same position on both sides.
     */
    constructor(parcel: Parcel) : this() {
        groupId = parcel.readLong()
        groupName = parcel.readString()
        groupLogo = parcel.readString()
        groupMemberSize = parcel.readInt()
        liveNotice = parcel.readInt()
        dynamicPublish = parcel.readInt()
        needApprove = parcel.readInt()
        followCondition = parcel.readInt()
        fansLevel = parcel.readInt()
        status = parcel.readInt()
        minFansLevel = parcel.readInt()
        maxFansLevel = parcel.readInt()
        role = parcel.readInt()
        msgNotNotice = parcel.readInt()
        kugouId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(groupName)
        parcel.writeString(groupLogo)
        parcel.writeInt(groupMemberSize)
        parcel.writeInt(liveNotice)
        parcel.writeInt(dynamicPublish)
        parcel.writeInt(needApprove)
        parcel.writeInt(followCondition)
        parcel.writeInt(fansLevel)
        parcel.writeInt(status)
        parcel.writeInt(minFansLevel)
        parcel.writeInt(maxFansLevel)
        parcel.writeInt(role)
        parcel.writeInt(msgNotNotice)
        parcel.writeLong(kugouId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR field that Android requires to rebuild this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GroupDetailEntity> {
        override fun createFromParcel(parcel: Parcel): GroupDetailEntity {
            return GroupDetailEntity(parcel)
        }

        override fun newArray(size: Int): Array<GroupDetailEntity?> {
            return arrayOfNulls(size)
        }
    }
}
