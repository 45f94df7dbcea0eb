/*
 * Holds a user's group ids plus optional status info about their group or room, including activity
 * type, name, logo and background color strings; unset numbers read as 0.
 */
package com.zaltatro.android.userCenter.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GuestExtraEntity : BaseEntity {
    var kugouId: Long = 0
    var groupId = 0
    var shortGroupId = 0

    var statusInfo: StatusInfo? = null

    /**
     * As an inner class, each StatusInfo needs an enclosing GuestExtraEntity instance to be
     * created.
     */
    inner class StatusInfo : BaseEntity {
        var groupId = 0
        // 对应房间号
        var roomId = 0
        var groupName: String? = ""
        var groupCover: String? = ""
        var groupStatus = 0
        // 活动类型
        var activeType = 0
        // 活动名称
        var activeName: String? = ""
        // 活动Logo
        var activeLogo: String? = ""
        // 背景色
        var bkColor: String? = ""
    }
}
