/*
 * Holds one intimacy record: the current, initial and next-level target values with their levels,
 * plus a nested gift entity and plate fields.
 */
package com.zaltatro.dorvatia.follow.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FollowIntimacyInfoEntity(
    /** 星心值  */
    val intimacy: Long,
    /** 初始星心值  */
    val initIntimacy: Long,
    /** 星心等级  */
    val intimacyLevel: Int,
    /** 星心等级目标星心值  */
    val nextIntimacy: Long,
    /** 下一等级  */
    val nextLevel: Int,
    val giftInfo: FollowGiftInfoEntity,
    val plateName: String,
    val role: Int,
    val plateId: Int,
    val lightUp: Int
) : BaseEntity {
}
