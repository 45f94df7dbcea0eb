package com.zaltatro.dorvatia.modul.mainframe.headline.base

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 广告基础
 */
open class BaseBannerEntity : BaseEntity {

    // 是否等待下一个
    var waitForNext = false

    // 单独展示时长
    var aloneDisplayTime = 0L

}
