/*
 * Holds rank data for a user, with the numbers defaulting to zero and the label image to an empty
 * string.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarSingRankInfo : BaseEntity {
    /**
     * 等级id
     */
    var labelId: Int = 0
    /**
     * 当前积分
     */
    var points: Int = 0
    /**
     * 等级标签
     */
    var labelImg: String? = ""
}
