/*
 * Sends the two theme activity requests through the legacy net agent. Each request is built from a
 * config key, a fixed endpoint and query parameters. The raw response string goes to the caller's
 * callback, and ThemeRainDelegate does the parsing.
 */
package com.zaltatro.android.kuqun.kuqunchat.themeactivity

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback

/**
 * <pre>
 * 主题活动相关请求处理
 * 包括：
 * 1. 主题活动状态拉取
 * 2. 房间广播消息拉取
 * </pre>
 */
object ThemeRainNetwork {

    /**
     * 获取主题活动状态
     */
    fun requestThemeRainStatus(roomId: Int, callBack: ResponseCallback<String?>) {
        NetAgentHelper.getLegacyAgent()
            .addParam("roomId", roomId)
            .setConfigKey(KuqunConfigKeys.themeRainStatusKey)
            .setUrl("https://service.example/fxgroup/activity/service/theme/rain/getStatus")
            .build().execute(callBack)
    }

    /**
     * 获取房间广播
     */
    fun requestRoomBroadcast(groupId: Int, roomId: Int, callBack: ResponseCallback<String?>) {
        // The broadcast request carries both groupId and roomId, while the status request carries
        // only roomId.
        NetAgentHelper.getLegacyAgent()
            .addParam("groupId", groupId)
            .addParam("roomId", roomId)
            .setConfigKey(KuqunConfigKeys.roomBroadcastKey)
            .setUrl("https://service.example/fxgroup/activity/service/broadcast/getRoomBroadcast")
            .build().execute(callBack)
    }
}
