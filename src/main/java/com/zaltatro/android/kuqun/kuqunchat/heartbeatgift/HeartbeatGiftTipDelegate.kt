/*
 * Turns socket messages with command 302137 for the current group into chat messages of type
 * 2147483625 and appends them to the chat fragment. The listener is registered on construction;
 * onDestroy removes it for that command, while unregisterAllGiftListeners removes it for every
 * type. onMessage parses on the thread that delivers the message and posts only the final list to
 * the fragment's UI handler. There the list is dropped if the activity is no longer usable.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeatgift

import android.view.View
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.utils.KgLog
import com.zaltatro.yusheng.base.AbsYSViewDelegate
import org.json.JSONObject

class HeartbeatGiftTipDelegate(fragment: KuQunChatFragment, contentView: View) : AbsYSViewDelegate(fragment, contentView),
        MessageListener {

    override fun getLogTag(): String {
        return javaClass.simpleName
    }

    init {
        registerGiftListener()
    }

    /**
     * groupId is read fresh from GroupStatusManager on every access.
     */
    fun registerGiftListener() {
        RoomConnector.addListener(groupId, this, 302137)
    }

    override fun onDestroy() {
        super.onDestroy()
        RoomConnector.removeListenerForTypes(groupId, this, 302137)
    }

    fun unregisterAllGiftListeners() {
        RoomConnector.removeListener(groupId, this)
    }

    /**
     * Because the id is not cached, a group change between registration and removal means removal
     * uses the new id.
     */
    private val groupId: Long
        get() {
            val groupStatusManager: GroupStatusManager = GroupStatusManager.getInstance()
            return groupStatusManager.teamId.toLong()
        }

    override fun onMessage(message: SocketMessage?) {
        if (message == null) {
            return
        }
        // enable is true when the switch equals 0, and then the message is dropped; a missing key
        // defaults to 1, so tips show by default.
        val enable: Boolean = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.HEARTBEAT_GIFT_TIP_SWITCH, 1) == 0
        if (enable) {
            return
        }
        if (message.cmd == 302137) {
            if (groupId != message.roomId.toLong()) {
                return
            }
            try {

                val jsonObject: JSONObject = JSONObject(message.content)
                // Only the nested content object is forwarded, and a payload without it is
                // ignored.
                var jsonObject2 = jsonObject.optJSONObject("content")
                if (jsonObject2 == null) {
                    return
                }
                if (fragment == null) {
                    return
                }
                val group: GroupStatusManager = GroupStatusManager.getInstance()
                // The message is built with the manager's groupId, while the room filter above
                // compares against teamId.
                val kuqunMsgEntityForUI: KuqunMsgEntityForUI = KuqunMsgBuilder.getMsgForUI(group.groupId, 2147483625, 0, jsonObject2.toString())
                kuqunMsgEntityForUI.msgtype = 2147483625
                val kuqunMsgEntityForUIs: MutableList<KuqunMsgEntityForUI> = ArrayList<KuqunMsgEntityForUI>()
                kuqunMsgEntityForUIs.add(kuqunMsgEntityForUI)
                if (KgLog.isLogEnabled()) {
                    HeartbeatGiftLog.logDebug("onBackThreadReceiveMessage " + kuqunMsgEntityForUI.msgtype)
                }
                fragment.uiHandler.post(object : Runnable {
                    override fun run() {
                        if (isActivityUnusable()) {
                            return
                        }
                        fragment.addMessages(kuqunMsgEntityForUIs)
                    }
                })
            } catch (e: Exception) {
                KgLog.logException(e)
            }
        }
    }
}
