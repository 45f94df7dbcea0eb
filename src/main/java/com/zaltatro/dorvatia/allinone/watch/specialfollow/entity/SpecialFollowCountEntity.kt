package com.zaltatro.dorvatia.allinone.watch.specialfollow.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 特别关注的关注人数和上限
 */
data class SpecialFollowCountEntity(
        /** 已经关注的人数 */
        val totalCount: Int,
        /** 全部关注的上限 */
        val maxCount: Int
) : BaseEntity
