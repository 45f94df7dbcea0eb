/*
 * Turns IM diversion parameters into a Handler message that opens either the viewer's message list
 * or a chat with one user, then reports which one was shown.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.message

import android.os.Handler
import android.os.Message
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.IMChatDiversionParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.stats.DiversionStats
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams

class ImChatDispatcher : DiversionDispatcher {

    override fun dispatch(callback: Handler.Callback?, data: Any?) {
        // Any other data type is ignored, with no message and no report.
        if (data !is IMChatDiversionParams) return
        val msg = Message.obtain()
        // This flag picks both the message code and the report value: true gives 36 and 1, false
        // gives 4003 and 2.
        if (data.openIMListView) {
            // 跳转消息列表
            val chatEntity = MobileViewerEntity().also {
                it.nickName = LiveRoomInOneStaticCache.getNickName()
                it.userId = LiveRoomInOneStaticCache.getUserId()
                it.kugouId = LiveRoomInOneStaticCache.getKugouId2()
                it.userLogo = LiveRoomInOneStaticCache.getUserLogo()
            }
            msg.obj = chatEntity
            msg.what = 36
        } else {
            //聊天列表
            msg.obj = ChatEnterParams.create()
                .setKugouId(data.imChatToKugouIdLong)
                .setRoomId(LiveRoomInOneStaticCache.getRoomId3().toLong())
                .setSource(2)
                .build()
            msg.what = 4003
        }
        // With a null callback the message goes nowhere, but the report below still fires.
        callback?.handleMessage(msg)
        // 上报
        DiversionStats.reportChatPage(1, if(data.openIMListView) 1 else 2)
    }
}
