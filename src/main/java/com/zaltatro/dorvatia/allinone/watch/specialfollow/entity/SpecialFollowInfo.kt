package com.zaltatro.dorvatia.allinone.watch.specialfollow.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowSource

/**
 * 特别关注的基本信息
 */
data class SpecialFollowInfo(
        val starKugouId: Long,
        val starRoomId: Int,
        val name: String?,
        val userLogo: String?
) : BaseEntity {

    /** 是否已经关注了 */
    var hasSpecialFollowed: Boolean = false

    /** 识别入口（该关注入口来自哪里） */
    @SpecialFollowSource
    var source: String? = ""

    /** 点击入口（点击操作由哪个操作导致底部 toast 出现 */
    @SpecialFollowSource
    var biSource: String? = ""
}
