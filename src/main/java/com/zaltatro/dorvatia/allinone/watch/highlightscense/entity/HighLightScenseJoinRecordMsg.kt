/*
 * Builds a highlight join-record message on the device and dispatches it through the room's socket
 * handling as if it had been received. The file also has helpers that send sample joins on a
 * timer. sendLocalSocket puts a Content into the message envelope, fills in the room fields,
 * serializes it to JSON and passes it to SocketManager. testSocket fills a Content and calls
 * sendLocalSocket, and test chains three delayed testSocket calls.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class HighLightScenseJoinRecordMsg : MobileSocketEntity() {
    /**
     * Payload that ends up in the JSON; it stays null until sendLocalSocket assigns it.
     */
    var content: Content? = null

    class Content : BaseEntity {
        var count = 0
        var kid: Long = 0
        var hlid = ""
        var name = ""
        var logo = ""
    }

    companion object {

        @JvmStatic
        fun sendLocalSocket(content: Content?) {
            // A null payload sends nothing, so listeners never get a message without content.
            if (content == null) return
            try {
                val roomType: Int = LiveRoomStateHelper.getRealRoomId()
                val roomId: Long = LiveRoomStateHelper.getRoomId()
                val entity = HighLightScenseJoinRecordMsg()
                // The same command code is set here and on the SocketMessage below, so a change
                // must be made in both places.
                entity.cmd = 303305
                entity.receiverid = roomId.toString() + ""
                entity.roomid = roomType.toString() + ""
                // The time is in seconds, so 12345 ms becomes 12.
                entity.time = System.currentTimeMillis() / 1000
                entity.content = content
                SocketManager.dispatchMessage(roomType, SocketMessage(303305, JsonUtils2.toJson(entity)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun test() {
            // Each runnable posts the next one from inside run, so the delays add up: the three
            // sends happen about 3 s, 7 s and 12 s after test is called.
            object : Runnable {
                override fun run() {
                    testSocket("123", GlobalUser.getKugouId(), "测试用户甲", 10);
                    val second = object : Runnable {
                        override fun run() {
                            testSocket("123", 1212, "测试用户乙", 15)
                            val third = object : Runnable {
                                override fun run() {
                                    testSocket("1234", 1111, "测试用户丙", 25)
                                }
                            }
                            ThreadUtils.postDelayed(third, 5000)
                        }
                    }
                    ThreadUtils.postDelayed(second, 4000)
                }
            }.also {
                ThreadUtils.postDelayed(it, 3000)
            }
        }

        @JvmStatic
        fun testSocket(mHlid: String, kid: Long, mName: String, count: Int) {
            val content = Content().apply {
                hlid = mHlid
                this.kid = kid
                name = mName
                // The logo always comes from the current user, even when kid names another user.
                logo = GlobalUser.getUserLogo()
                this.count = count
            }
            sendLocalSocket(content)
        }
    }

}
