package com.zaltatro.dorvatia.allinone.watch.connectmic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MicInviteContentEntity(
    /**
     * 上麦请求内容
     */
    val content: MicInviteEntity
) : BaseEntity
