package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Description 星秀房间状态类
 *
 * @Fields
 * - status : 状态标识；1-PREPARE；2-WAIT_PLAY；3-PLAYING；4-PLAY_FINISH；5-EXCEPTION_END
 * - channelGroupId : 频道分组ID
 * - starGroupId : 星的分组ID
 * - starId : 星Id
 * - starRoomId : 星的房间ID
 * - remindTime : 提醒时间
 * - ruleTime : 规则时间
 * - starKugouId : 星的酷狗Id
 * - channelRoomId ： 频道房间ID
 */
class YSChannelRoomStatusInfo : BaseEntity {
    /**
     * Defaults to 0, which matches none of the companion constants (1 to 5), so an unset status
     * falls outside every listed state.
     */
    var status: Int = 0

    var channelGroupId: Int = 0

    var starGroupId: Int = 0

    var starId: Long = 0

    var starRoomId: Int = 0

    var remindTime: Long = 0

    var ruleTime: Long = 0

    var starKugouId: Long = 0

    var channelRoomId: Int = 0

    companion object {

        const val PREPARE = 1
        const val WAIT_PLAY = 2
        const val PLAYING = 3
        const val PLAY_FINISH = 4
        const val EXCEPTION_END = 5
    }


}
