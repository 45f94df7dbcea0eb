package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO

/**
 * The query of a reward claim: the task, where it was claimed from, whether it is a sign-in task,
 * and the channel.
 */
internal object TaskRewardParams {
    fun build(bo: TaskCenterGetRewardBO, accessId: Any?): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["taskId"] = bo.taskId
        params["entranceType"] = bo.entranceType
        params["enterSource"] = bo.enterSource
        params["sign"] = if (bo.isSign) 1 else 0
        if (accessId != null) {
            params["accessId"] = accessId
        }
        return params
    }
}
