package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * With every field at its default the pendant stays hidden, is not polled, and a click does
 * nothing.
 */
class WeekGameEntranceEntity: BaseEntity {
    /**
     * 是否显示 1: 显示，0: 隐藏
     */
    var isShow: Int = 0

    /**
     * 是否抽奖 1: 是，0: 否
     */
    var isRaffle: Int = 0

    /**
     * 下次请求接口的间隔时间，秒为单位
     */
    var pollingTime: Int = 0

    /**
     * 展示文案
     */
    var showMsg: String = ""

    /**
     * 点击要跳转的直播间id
     */
    var roomId: Long = 0

    /**
     * 图片地址
     */
    var img: String = ""
}
