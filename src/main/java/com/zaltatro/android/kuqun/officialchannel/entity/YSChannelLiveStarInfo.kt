/*
 * Mutable record pairing a channel's group and room with the live star's group, room, timings and
 * profile.
 */
package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSChannelLiveStarInfo : BaseEntity {
    // 分组ID
    var groupId = 0

    // 规则时间
    var ruleTime: Long = 0

    // 拉流状态
    var pullStream = false

    // 星的分组ID
    var starGroupId = 0

    // 房间ID
    var roomId = 0

    // 提醒时间
    var remindTime: Long = 0

    // 星ID
    var starId: Long = 0

    // 星的房间ID
    var starRoomId: Int = 0
    /**
     * The profile strings below default to empty rather than null, so a missing value reads as "".
     */
    var kugouId: Long = 0
    var userId: Long = 0
    var userName: String = ""
    var nickName: String = ""
    var userLogo: String = ""
    var summary: String = ""
}
