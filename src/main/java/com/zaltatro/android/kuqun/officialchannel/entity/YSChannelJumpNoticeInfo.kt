/*
 * Mutable holder for a channel jump notice: star, group and room ids, rule, remind and start
 * times, and display names and images.
 */
package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Ids and times default to zero and the text fields to null, so readers must check for null.
 */
class YSChannelJumpNoticeInfo : BaseEntity {
    /**
     * 星的酷狗id
     */
    var starKugouId = 0L

    /**
     * 分组id
     */
    var groupId = 0

    /**
     * 房间id
     */
    var roomId = 0L

    /**
     * 规则时间
     */
    var ruleTime = 0L

    /**
     * 频道logo
     */
    var channelLogo: String? = null

    /**
     * 提醒时间
     */
    var remindTime: Long = 0

    /**
     * 开播时间
     */
    var startTime: Long = 0

    /**
     * 星昵称
     */
    var starNickName: String? = null

    /**
     * 房间名
     */
    var roomName: String? = null

    /**
     * 星的logo
     */
    var starLogo: String? = null

    /**
     * 海报
     */
    var posters: String? = null
}
