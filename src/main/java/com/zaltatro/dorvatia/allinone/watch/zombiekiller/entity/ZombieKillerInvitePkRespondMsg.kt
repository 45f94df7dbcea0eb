/*
 * Wraps a reply to a PK invitation in a socket message with command 303424 and passes it to
 * SocketManager.dispatchMessage. The reply names the responding user and app and carries
 * acceptResult and msg. sendLocalSocket fills in the room ids and a timestamp in seconds. It then
 * serializes the entity with JsonUtils2 and dispatches it under the real room id.
 */
package com.zaltatro.dorvatia.allinone.watch.zombiekiller.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class ZombieKillerInvitePkRespondMsg : MobileSocketEntity() {

    var content: Content? = null

    class Content : BaseEntity {
        var pkId: String = ""
        var kugouId: Long = 0
        var nickName: String = ""
        var appId: String = ""

        var appMode: Int = 0

        var appName: String = ""

        var appLogo: String = ""

        var acceptResult: Int = 0

        var msg: String = ""
    }

    companion object {
        private const val isShowLog = false
        private const val TAG = "ZombieKillerInvitePkRespondMsg->"

        @JvmStatic
        fun sendLocalSocket(content: Content?) {
            // A null reply is ignored, and no message is sent.
            if (content == null)
                return
            try {
                // roomid comes from getRealRoomId and is also the dispatch key, while receiverid
                // comes from getRoomId.
                val roomid = LiveRoomStateHelper.getRealRoomId()
                val receiverId = LiveRoomStateHelper.getRoomId()
                val socketMessage: ZombieKillerInvitePkRespondMsg = ZombieKillerInvitePkRespondMsg()
                // Keep this command equal to the one given to SocketMessage below, or the JSON and
                // its envelope will disagree.
                socketMessage.cmd = 303424
                socketMessage.receiverid = receiverId.toString() + ""
                socketMessage.roomid = roomid.toString() + ""
                socketMessage.time = System.currentTimeMillis() / 1000
                socketMessage.content = content
                // Exceptions anywhere in this block are swallowed, so callers get no sign that the
                // dispatch failed.
                SocketManager.dispatchMessage(roomid, SocketMessage(303424, JsonUtils2.toJson(socketMessage)))
            } catch (e: Exception) {
            }
        }
    }
}
