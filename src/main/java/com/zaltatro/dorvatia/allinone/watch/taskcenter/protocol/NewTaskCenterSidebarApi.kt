/*
 * Issues a GET for a room's new-task sidebar list through a long client, tied to the given
 * activity class. The request carries the channel id and the cached, encrypted oaid. The response
 * passes through a private wrapper that forwards success, failure and network errors to the
 * caller's callback. Results are dropped silently when that callback is null.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import android.app.Activity

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class NewTaskCenterSidebarApi {
    /**
     * Returns right after enqueueing. The result arrives only through callback, which may be null
     * when the caller doesn't need it.
     */
    fun requestList(
            roomId: Int,
            cla: Class<out Activity>,
            callback: ObjectCallback<NewTaskCenterSidebarEntity?>?
    ) {
        val params = HashMap<String, Any>()
        params["roomId"] = roomId
        params["accessId"] = AppConfig.getChannelId()
        val oaid = AppFacade.getOaidFromCacheAndEncrypt()
        params["oaid"] = oaid
        HttpClientFactory.newLongClient()
                .get()
                .url("https://tasks.example/task/center/new_task/sidebarList")
                .configKey(FxConfigKey("api.fx.task_center_new_task_sidebarList", "show.fx.task_center_new_task_sidebarList"))
                .params(params)
                .build()
                .activityClass(cla)
                .enqueue(NewTaskCenterSidebarCallback(callback))
    }

    /**
     * The wrapper lets the public callback be nullable. Each of its three outcomes checks for null
     * before forwarding.
     */
    private class NewTaskCenterSidebarCallback internal constructor(private val callback: ObjectCallback<NewTaskCenterSidebarEntity?>?) : ObjectCallback<NewTaskCenterSidebarEntity?>() {
        override fun onSuccess(entity: NewTaskCenterSidebarEntity?) {
            deliverSuccess(entity)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback?.onFail(errorCode, errorMessage)
        }

        override fun onNetworkError() {
            callback?.onNetworkError()
        }

        /**
         * Success goes through this helper, which forwards the entity exactly as received,
         * including null.
         */
        fun deliverSuccess(entity: NewTaskCenterSidebarEntity?) {
            if (callback != null) {
                callback.onSuccess(entity)
            }
        }
    }
}
