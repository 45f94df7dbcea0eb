/*
 * Turns a game race notice into a room socket message and sends it over the current live room's
 * socket. sendContents filters a list by each item's isCanShow and hands the items that pass to
 * sendContent. sendContent stamps the command, receiver, room and a seconds timestamp, serializes
 * the message to JSON and sends it. Any exception is swallowed, so a failed send is silent.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class GameRaceNotifyChatMsg : MobileSocketEntity() {
    var content: GameRaceNotifyChatMsgContent? = null

    companion object {
        fun sendContents(contents: MutableList<GameRaceNotifyChatMsgContent?>?) {
            // Null or empty input does nothing; null items in the list fail the safe-call check
            // and are skipped.
            if (contents.isNullOrEmpty()) return
            contents.forEach { content ->
                if (content?.isCanShow == true) {
                    sendContent(content)
                }
            }
        }

        fun sendContent(content: GameRaceNotifyChatMsgContent?) {
            if (content == null) return
            try {
                // getRealRoomId picks the socket channel passed to SocketManager.send, while the
                // message body carries getRoomId for both receiverid and roomid.
                val roomType = LiveRoomStateHelper.getRealRoomId()
                val kugouId = LiveRoomStateHelper.getRoomId();
                val chatMsg = GameRaceNotifyChatMsg().apply {
                    cmd = 302710
                    receiverid = kugouId.toString()
                    roomid = LiveRoomStateHelper.getRoomId().toString()
                    // Integer division drops the milliseconds, e.g. 12345 ms becomes 12.
                    time = System.currentTimeMillis() / 1000
                    this.content = content
                }
                // The same command number is set both on the body's cmd and on the SocketMessage.
                SocketManager.send(roomType, SocketMessage(302710, JsonUtils2.toJson(chatMsg)))
            } catch (ignored: Exception) {
            }
        }
    }

}
