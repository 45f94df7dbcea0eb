/*
 * Carries out an IM chat diversion, ignoring a null context or params of any other type. When the
 * params name a positive target room and ask to enter it, it routes into that live room with
 * extras telling the room to open its IM page. Otherwise it opens the message list or a one-to-one
 * chat directly, then reports which of the two was chosen.
 */
package com.zaltatro.dorvatia.modul.diversion.action

import android.app.Activity
import android.content.Context

import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.IMChatDiversionParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.stats.DiversionStats
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia.router.FARouterManager

class ImChatDiversionHandler : DiversionHandler {
    override fun handle(context: Context?, params: Any?) {
        if (context == null || params !is IMChatDiversionParams) {
            return
        }
        // Both conditions are needed: a room id of 0 or below, or enterRoom false, falls through
        // to the message-page branch even when a room id is present.
        if (params.targetRoomId > 0 && params.enterRoom) {
            //是否是拉起直播间
            val fromSource = if (!params.diversionEntryFromKg.isNullOrEmpty()) Source.fromSuffix("206_" + params.diversionEntryFromKg) else Source.OTHER
            val entity = LiveRoomEntityFactory.createRoomEntity(0L, params.targetRoomId.toLong())
            // The room receives the function key plus the whole params object, so after entering
            // it can open the IM page itself.
            FALiveRoomRouter.obtain().setParam(
                "KEY_DIVERSION_LIVE_ROOM_FUNCTION",
                "openIMPage"
            )
                .setParam("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS", params)
                .setLiveRoomListEntity(entity)
                .setFAKeySource(fromSource)
                .enter(context)
        } else {
            //进入消息页
            if (params.openIMListView) {
                // This list path leads to a report argument of 1 below; the single-chat path leads
                // to 2.
                FARouterManager.getInstance().startActivity(context, 322771556)
            } else {
                // Opening a chat needs an Activity; with any other context nothing opens, yet the
                // report below still runs.
                if (context is Activity) {
                    ChatNavigator.openChat(
                        context,
                        0,
                        params.imChatFromKugouIdLong.toString(),
                        params.imChatToKugouIdLong.toString()
                    )
                }
            }
            //上报进入消息页
            DiversionStats.reportChatPage(2, if (params.openIMListView) 1 else 2)
        }
    }

}
