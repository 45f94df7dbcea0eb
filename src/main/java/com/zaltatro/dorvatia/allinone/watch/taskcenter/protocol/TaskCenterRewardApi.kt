package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * Claims the reward of a finished task of the task center; the callback gets the reward result.
 */
class TaskCenterRewardApi {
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
        HttpClientFactory.newLongClient()
            .get()
            .url("https://tasks.example/task/center/task/getReward")
            .params(TaskRewardParams.build(bo, AppConfig.getChannelId()))
            .retryCount(retryCount)
            .build()
            .activityClass(cla)
            .enqueue(callback)
    }
}
