/*
 * Holds one user status, which is parsed from request results and JSON and also passed between
 * Android components as a Parcelable. The three predicates use stateId and auditStatus to decide
 * whether one's own status is unset or failed audit, and whether a status can be shown at all.
 * Parceling writes and reads the fields in one fixed order, and toJsonStr serializes the whole
 * object, including _isSelected.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity

import android.os.Parcel
import android.os.Parcelable

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class UserStatusEntity() : Parcelable, BaseEntity {

    var kugouId: Long = 0L
    var stateId = 0
    var content: String? = ""
    var defaultContent: String? = ""
    var icon: String? = ""
    var miniIcon: String? = ""
    var auditStatus = 0
    /**
     * Starts at 1 in a newly built entity, while the other numeric fields start at 0.
     */
    var showStatus = 1

    var _isSelected = false

    /**
     * For another user the first two predicates are always false. The third is true for self
     * whatever the stateId, and for others only when stateId is above 0; for example, another user
     * with stateId 0 is not shown.
     */
    fun isUnSetStatus(isSelf: Boolean) = isSelf && stateId == 0
    fun isAuditFailStatus(isSelf: Boolean) = isSelf && stateId > 0 && auditStatus == 2
    fun isUserStatusCanShow(isSelf: Boolean) = isSelf || stateId > 0

    /**
     * Reads must follow the exact order and types used in writeToParcel; reordering either side
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        kugouId = parcel.readLong()
        stateId = parcel.readInt()
        content = parcel.readString()
        defaultContent = parcel.readString()
        icon = parcel.readString()
        miniIcon = parcel.readString()
        auditStatus = parcel.readInt()
        showStatus = parcel.readInt()
        _isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kugouId)
        parcel.writeInt(stateId)
        parcel.writeString(content)
        parcel.writeString(defaultContent)
        parcel.writeString(icon)
        parcel.writeString(miniIcon)
        parcel.writeInt(auditStatus)
        parcel.writeInt(showStatus)
        // The Boolean is stored as the byte 1 or 0, and any non-zero byte is read back as true.
        parcel.writeByte(if (_isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toJsonStr(): String {
        try {
            return JsonUtils.toJson(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns an empty string when serialization throws, so callers never see the exception.
        return ""
    }

    companion object CREATOR : Parcelable.Creator<UserStatusEntity> {
        override fun createFromParcel(parcel: Parcel): UserStatusEntity {
            return UserStatusEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserStatusEntity?> {
            return arrayOfNulls(size)
        }
    }

}
