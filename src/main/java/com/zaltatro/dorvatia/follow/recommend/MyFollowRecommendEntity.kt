/*
 * Holds a batch of recommended anchors and its heading. Data-class equality covers only the two
 * constructor fields, not refreshByNet or list.
 */
package com.zaltatro.dorvatia.follow.recommend

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo

data class MyFollowRecommendEntity(
    val isPersonalRecommendOpen: Boolean,
    var title: String = ""
) : BaseEntity {
    var refreshByNet: Boolean = false
    var list: List<CategoryAnchorInfo>? = null
}
