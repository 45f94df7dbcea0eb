/*
 * Mutable description of a channel room: its short id, room and star ids, room type, and the name,
 * picture, summary, share image, posters and push text shown for it; strings default to empty and
 * numbers to zero.
 */
package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSChannelRoomInfo : BaseEntity {
    /**
     * 频道短号
     */
    var channelShortId = 0

    /**
     * 房间id
     */
    var roomId = 0

    /**
     * 房间酷狗id
     */
    var roomKugouId: Long = 0

    /**
     * 房间星id
     */
    var roomStarId: Long = 0

    /**
     * 房间类型
     */
    var roomType = 0

    /**
     * 频道名
     */
    var channelName = ""

    /**
     * 频道图片
     */
    var channelPicture = ""

    /**
     * 频道简介
     */
    var channelSummary = ""

    /**
     * 分享图片
     */
    var sharePicture = ""

    /**
     * 海报
     */
    var posters = ""

    /**
     * 推送内容
     */
    var pushContent = ""
}
