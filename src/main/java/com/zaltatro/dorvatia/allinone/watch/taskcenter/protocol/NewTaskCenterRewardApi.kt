package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * Claims the reward of a finished task of the new task center (the one NewTaskCenterSidebarApi
 * lists); like that list it sends the encrypted oaid and is routed by its config key.
 */
class NewTaskCenterRewardApi {
    /**
     * @param cla the page the request belongs to (it is dropped when that page goes)
     * @param retryCount how often a failed claim is sent again
     */
    fun request(
        bo: TaskCenterGetRewardBO,
        cla: Class<out Activity>,
        callback: EntityCallback<TaskGetRewardResultEntity>,
        retryCount: Int
    ) {
        val params = TaskRewardParams.build(bo, AppConfig.getChannelId())
        params["oaid"] = AppFacade.getOaidFromCacheAndEncrypt()
        HttpClientFactory.newLongClient()
            .get()
            .url("https://tasks.example/task/center/new_task/getReward")
            .configKey(FxConfigKey("api.fx.task_center_new_task_getReward", "show.fx.task_center_new_task_getReward"))
            .params(params)
            .retryCount(retryCount)
            .build()
            .activityClass(cla)
            .enqueue(callback)
    }
}
