package com.zaltatro.dorvatia.modul.mobilelive.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity

/**
 * 邀请连麦-用户列表
 */
data class MicInviteUserListEntity(
    val total: Int?,
    val userList: List<MultiMicInviteEntity.InviteEntity>?
) : BaseEntity
