package com.zaltatro.dorvatia.allinone.watch.flow.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Reply of the red packet rain request: the room to enter and the red packet offered there.
 */
class DeliveryRedPacketEntity : BaseEntity {
    var roomId: Long = 0
    var redPacket: RedPacket? = null

    /**
     * The red packet: its text, its gift type (1 = star coins) and the seconds left before it
     * expires, counted down by the dialog.
     */
    class RedPacket : BaseEntity {
        var content: String? = null
        var giftType: Int = 0
        var remainTime: Long = 0
    }
}
