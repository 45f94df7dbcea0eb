/*
 * Holds enable flags for star and user cards and the rule card image URL.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 明星/用户卡片配置
 */
class GetStarCardConfigEntity : BaseEntity {
    var enable = 0

    var starEnable = 0

    var userEnable = 0

    /**
     * 规则卡片的图片URL
     */
    var ruleImg = ""
}
