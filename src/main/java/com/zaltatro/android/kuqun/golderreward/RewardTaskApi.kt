/*
 * Sends the room reward task-list request through the shared network agent, using the room id, a
 * fixed tag and the song request params. It optionally binds the request to an activity class,
 * then runs it with the caller's callback.
 */
package com.zaltatro.android.kuqun.golderreward

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.SongParamsBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

/**
 * 黄金奖励接口
 */
object RewardTaskApi {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 获取房间任务数据
     */
    fun requestTaskList(
        channelId: Int, callback: NetworkCallbacks.BaseStringCallback,
        bindedActivity: Class<out Activity?>?
    ) {
        val builder = NetAgentHelper.getAgent()
            .url("https://service.example/group/reward/getRoomTaskList")
            .param("roomId", channelId)
            .tag(KuqunConfigKeys.REWARD_TASK_LIST_KEY)
            .params(SongParamsBuilder.buildParams(channelId))
            .build()
        // Binding happens only when an activity class is given.
        bindedActivity?.let { builder.bindActivity(it) }
        builder.execute(callback)
    }
}
