/*
 * Flags whether a star is in a channel room and holds that channel's group and room ids.
 */
package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSChannelStarRoomInfo : BaseEntity {
    /**
     * 是否在频道房间中
     */
    var isInChannelRoom: Boolean = false

    /**
     * 频道组id
     */
    var channelGroupId: Long = 0

    /**
     * 频道房间id
     */
    var channelRoomId: Long = 0
}
