/*
 * Extends the diversion parameters with the IM chat's sender and target user ids, room-entry and
 * list-opening flags, and a room id string.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion

import com.zaltatro.common.DisplayUtil

class IMChatDiversionParams : BaseDiversionParams(){

    /**
     * 发起聊天的用户ID
     */
    var imChatFromKugouIdLong: Long = 0

    /**
     * 要聊天的目标用户ID
     */
    var imChatToKugouIdLong: Long = 0

    /**
     * 进房
     */
    var enterRoom: Boolean = false

    /**
     * 进入后是否打开IM 消息列表
     */
    var openIMListView: Boolean = false

    var roomId: String = ""

    /**
     * Recomputed from roomId by DisplayUtil.parseInt on every read.
     */
    val targetRoomId: Int
        get() = DisplayUtil.parseInt(roomId)
}
