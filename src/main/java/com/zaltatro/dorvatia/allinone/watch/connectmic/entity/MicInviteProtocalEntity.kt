package com.zaltatro.dorvatia.allinone.watch.connectmic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MicInviteProtocalEntity(
    /**
     * 连麦id
     */
    val connectId: String?,
    /**
     * 主播id
     */
    val starKugouId: Int?,
    /**
     * 主播昵称
     */
    val starNickName: String?,
    /**
     * 主播头像
     */
    val starLogo: String?,
    /**
     * 观众id
     */
    val userKugouId: Int?,
    /**
     * 用户加密id
     */
    val encryptId: String?,
    /**
     * 操作时间戳
     */
    val inviteTime: Long?,
    /**
     * 业务剩余超时时间
     */
    val inviteRemainTime: Int?
) : BaseEntity
