package com.zaltatro.dorvatia.allinone.watch.specialfollow.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo

/**
 * 特别关注列表
 */
data class SpecialFollowListEntity(
        /** 特别关注的数量 */
        val total: Int,
        /** 特别关注数量上限 */
        val maxCount: Int,
        /** 特别关注的列表 */
        val list: List<CategoryAnchorInfo>?
) : BaseEntity
