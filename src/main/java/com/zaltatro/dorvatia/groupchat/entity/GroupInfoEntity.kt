/*
 * Parcelable summary of a chat group: its id, name, logo, mute setting, status and kugouId.
 * Instances are rebuilt from a Parcel through CREATOR. transToGroupDetail copies the same six
 * fields into a GroupDetailEntity, which is the richer settings model.
 */
package com.zaltatro.dorvatia.groupchat.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity

class GroupInfoEntity : Parcelable, BaseEntity {

    var groupName: String? = ""
    var groupLogo: String? = ""
    var groupId: Long = 0
    var msgNotNotice = 0

    var status = 0
    var kugouId = 0L

    constructor() {}

    /**
     * Reads must follow the exact order used by writeToParcel: long, int, string, string, int,
     * long. Swapping either side shifts every later field, so a string would be read where an int
     * was written.
     */
    constructor(parcel: Parcel) : this() {
        groupId = parcel.readLong()
        msgNotNotice = parcel.readInt()
        groupName = parcel.readString()
        groupLogo = parcel.readString()
        status = parcel.readInt()
        kugouId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeInt(msgNotNotice)
        parcel.writeString(groupName)
        parcel.writeString(groupLogo)
        parcel.writeInt(status)
        parcel.writeLong(kugouId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only these six fields are copied. Every other field of the result keeps its default, for
     * example groupMemberSize 0 and an empty adminList.
     */
    fun transToGroupDetail(): GroupDetailEntity {
        val groupDetailEntity = GroupDetailEntity()

        groupDetailEntity.groupId = groupId
        groupDetailEntity.groupName = groupName
        groupDetailEntity.groupLogo = groupLogo
        groupDetailEntity.msgNotNotice = msgNotNotice
        groupDetailEntity.status = status
        groupDetailEntity.kugouId = kugouId

        return groupDetailEntity
    }

    /**
     * Android looks up a static field named CREATOR to unparcel this type, which is why the
     * companion object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<GroupInfoEntity> {
        override fun createFromParcel(parcel: Parcel): GroupInfoEntity {
            return GroupInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<GroupInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
