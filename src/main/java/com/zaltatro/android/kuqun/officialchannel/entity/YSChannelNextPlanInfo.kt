/*
 * Mutable record of an upcoming scheduled slot: host id, start and end times, and display strings
 * that default to empty rather than null.
 */
package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSChannelNextPlanInfo : BaseEntity {
    /**
     * 酷狗id
     */
    var kugouId = 0L

    /**
     * 开始时间
     */
    var startTime = 0L

    /**
     * 结束时间
     */
    var endTime = 0L

    /**
     * 昵称
     */
    var nickName = ""
    /**
     * 头像
     */
    var userLogo = ""

    /**
     * 时间段
     */
    var timeSlot = ""

    /**
     * 海报
     */
    var poster = ""

    /**
     * 简介
     */
    var summary = ""
}
