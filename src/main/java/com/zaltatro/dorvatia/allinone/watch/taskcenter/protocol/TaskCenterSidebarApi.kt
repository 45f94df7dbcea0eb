/*
 * Issues a GET for a room's task sidebar list, sending the room and channel ids and tagging the
 * request with a fixed request type. Unlike the new-task variant, it sends no oaid. Replies are
 * relayed to the caller's callback by a private wrapper, and each one is dropped when that
 * callback is null.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import android.app.Activity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class TaskCenterSidebarApi {
    /**
     * Asynchronous and returns nothing. The result reaches callback only if it is non-null,
     * whether the request succeeds, fails or hits a network error.
     */
    fun requestList(
            roomId: Int,
            cla: Class<out Activity>,
            callback: ObjectCallback<TaskCenterSidebarEntity?>?
    ) {
        val params = HashMap<String, Any>()
        params["roomId"] = roomId
        params["accessId"] = AppConfig.getChannelId()
        HttpClientFactory.newLongClient()
                .get()
                .url("https://tasks.example/task/center/task/sidebar/list")
                .requestType(HttpRequestType.TASK_CENTER_SIDEBAR_LIST)
                .params(params)
                .build()
                .activityClass(cla)
                .enqueue(TaskCenterSidebarCallback(callback))
    }

    private class TaskCenterSidebarCallback internal constructor(private val callback: ObjectCallback<TaskCenterSidebarEntity?>?) : ObjectCallback<TaskCenterSidebarEntity?>() {
        override fun onSuccess(entity: TaskCenterSidebarEntity?) {
            deliverSuccess(entity)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback?.onFail(errorCode, errorMessage)
        }

        override fun onNetworkError() {
            callback?.onNetworkError()
        }

        /**
         * Forwards the entity unchanged, including null, only when a callback was supplied.
         */
        fun deliverSuccess(entity: TaskCenterSidebarEntity?) {
            if (callback != null) {
                callback.onSuccess(entity)
            }
        }
    }
}
