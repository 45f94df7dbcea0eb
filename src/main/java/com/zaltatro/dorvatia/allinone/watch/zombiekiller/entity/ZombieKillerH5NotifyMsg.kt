/*
 * Wraps an H5 notification payload (notifyType, notifyRole, url) in a socket message with command
 * 303425 and passes it to SocketManager.dispatchMessage. sendLocalSocket fills in the current room
 * ids and a timestamp, serializes the whole message with JsonUtils2, and dispatches the JSON under
 * the real room id.
 */
package com.zaltatro.dorvatia.allinone.watch.zombiekiller.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class ZombieKillerH5NotifyMsg : MobileSocketEntity() {

    var content: Content? = null

    class Content : BaseEntity {
        var notifyType: Int = 0
        var notifyRole: Int = 0
        var url: String = ""
    }

    companion object {
        private const val isShowLog = false
        private const val TAG = "ZombieKillerH5NotifyMsg->"

        @JvmStatic
        fun sendLocalSocket(content: Content?) {
            // A null payload returns at once, so nothing is dispatched.
            if (content == null)
                return
            try {
                // The real room id is both the message's roomid and the dispatch key, while
                // receiverid takes getRoomId; the two lookups may give different values.
                val roomid = LiveRoomStateHelper.getRealRoomId()
                val receiverId = LiveRoomStateHelper.getRoomId()
                val socketMessage: ZombieKillerH5NotifyMsg = ZombieKillerH5NotifyMsg()
                // The command appears both here and in the SocketMessage below; the two must stay
                // equal.
                socketMessage.cmd = 303425
                socketMessage.receiverid = receiverId.toString() + ""
                socketMessage.roomid = roomid.toString() + ""
                // The time is in whole seconds, so 12_345 ms becomes 12.
                socketMessage.time = System.currentTimeMillis() / 1000
                socketMessage.content = content
                // Any exception from the room lookup, serialization or dispatch is caught and
                // dropped, so a failed send is silent.
                SocketManager.dispatchMessage(roomid, SocketMessage(303425, JsonUtils2.toJson(socketMessage)))
            } catch (e: Exception) {
            }
        }
    }
}
