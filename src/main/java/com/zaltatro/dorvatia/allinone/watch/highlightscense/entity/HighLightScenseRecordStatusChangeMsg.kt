/*
 * Builds a recording status-change message on the device and dispatches it through the room's
 * socket handling under its own command code. sendLocalSocket puts a Content into the message
 * envelope, stamps the room ids and a seconds timestamp, serializes it and dispatches it.
 * testSocket builds a Content for the current user from a given highlight id, status and show
 * flag. test chains four such sends to take highlights through recording, success and failure.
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

class HighLightScenseRecordStatusChangeMsg : MobileSocketEntity() {
    /**
     * Payload that ends up in the JSON; it stays null until sendLocalSocket assigns it.
     */
    var content: Content? = null

    class Content : BaseEntity {
        /**
         * 创建时间
         */
        var createTime: Long = 0
        /**
         * 过期时长
         */
        var expire = 0

        /**
         * 是否显示
         */
        var isShow = 0

        /**
         * 当前录制报名人数
         */
        var joinCount = 0

        /**
         * 用户kugou id
         */
        var kid: Long = 0

        var hlid = ""
        var name = ""
        var logo = ""
        /**
         * Defaults to NONE, so a Content whose status is never set reports no recording state.
         * Values are taken from HighLightScenseRecordStatus.
         */
        var status = HighLightScenseRecordStatus.NONE
        var img = ""
    }

    companion object {


        @JvmStatic
        fun sendLocalSocket(content: Content?) {
            // A null payload sends nothing.
            if (content == null) return
            try {
                val roomType: Int = LiveRoomStateHelper.getRealRoomId()
                val roomId: Long = LiveRoomStateHelper.getRoomId()
                val entity = HighLightScenseRecordStatusChangeMsg()
                // The same command code is set here and on the SocketMessage below, so a change
                // must be made in both places.
                entity.cmd = 303304
                entity.receiverid = roomId.toString() + ""
                entity.roomid = roomType.toString() + ""
                entity.time = System.currentTimeMillis() / 1000
                entity.content = content
                SocketManager.dispatchMessage(roomType, SocketMessage(303304, JsonUtils2.toJson(entity)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun test() {
            // Each step posts the next from its own run, so the delays add up: the sends happen
            // about 7 s, 14 s, 21 s and 31 s after test is called.
            object : Runnable {
                override fun run() {
                    //通知录制中
                    testSocket("123", HighLightScenseRecordStatus.RECORDING, 1)
                    val second: Runnable = object : Runnable {
                        override fun run() {
                            //7秒后通知录制成功
                            testSocket("123", HighLightScenseRecordStatus.RECORD_SUCCESS, 1)
                            val third: Runnable = object : Runnable {
                                override fun run() {
                                    //7秒后通知录制失败
                                    testSocket("123", HighLightScenseRecordStatus.RECORD_FAIL, 1)
                                    val fourth: Runnable = object : Runnable {
                                        override fun run() {
                                            //10秒后以另一个hlid通知录制失败，且不显示
                                            testSocket("1234", HighLightScenseRecordStatus.RECORD_FAIL, 0)
                                        }
                                    }
                                    ThreadUtils.postDelayed(fourth, 10000)
                                }
                            }
                            ThreadUtils.postDelayed(third, 7000)
                        }
                    }
                    ThreadUtils.postDelayed(second, 7000)
                }
            }.also {
                ThreadUtils.postDelayed(it, 7000)
            }
        }

        @JvmStatic
        fun testSocket(mHlid: String, status: Int, show: Int) {
            val content = Content().apply {
                hlid = mHlid
                // Seconds, the same unit as the envelope time set in sendLocalSocket.
                createTime = System.currentTimeMillis() / 1000
                kid = GlobalUser.getKugouId()
                name = GlobalUser.getKugouNickname()
                logo = GlobalUser.getUserLogo()
                this.status = status
                // img and expire are the same on every call; only hlid, status and isShow change
                // between test sends.
                img = "http://cdn.example/v2/roomcover/584ea7c3db6d5032460e46be527a38b3.jpg"
                expire = 15
                // show is copied as given; test passes 1 for the first three sends and 0 for the
                // last.
                isShow = show
            }
            sendLocalSocket(content)
        }

    }
}
