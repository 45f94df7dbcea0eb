package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The operate headlines response: the items to show in the headline bar, and the refresh period
 * in seconds.
 */
class MoHeadlineEntity : BaseEntity {
    var list: List<HeadlineOperateEntity>? = null
    var interval: Int = 0
}
