package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 窗口信息
 * @param nickName 昵称
 * @param thumbnailUrl 缩略图URL
 * @param rewardObjective 打赏目标
 */
data class WindowInfo(
    val nickName: String?,
    val thumbnailUrl: String?,
    val rewardObjective: Int?,
) : BaseEntity
