/*
 * Wraps the pendant response: the pendant list, the interval before the next request, and a biz
 * tag.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 接口返回的礼物下落统一数据类
 */
class DroppedIntervalGiftEntity : BaseEntity {
    // 红包数据
    var pendants : MutableList<DroppedGiftEntity>? = null
    // 请求间隔时间
    var interval: Long? = 0
    var biz: String? = ""

}
