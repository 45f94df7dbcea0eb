package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.api

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * The task PK requests: which PK entrances the star may open (showSinglePk, showMultiPk) and the
 * task PK of a room.
 */
object TaskPkApi {

    fun getPkEntrance(callback: NetworkCallbacks.BaseStringCallback) {
        HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .setUrl("https://api.service.example/platform/taskpk/http/entrance")
            .setConfigKey(FxConfigKey("api.fx.platform.taskpk_http_entrance")).asGet().execute(callback)
    }

    /**
     * The room's task PK, parsed as TaskPkInfo and handed to the callback (also a raw one); isHost
     * tells whether it is asked from the star's own room.
     */
    @JvmStatic
    fun requestInfo(roomId: Long, roomType: Int, activityClass: Class<out Activity>,
                    callback: NetworkCallbacks.ResponseCallback<TaskPkInfo>, isHost: Boolean) {
        HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("roomId", roomId).addParam("roomType", roomType).addParam("isHost", if (isHost) 1 else 0)
            .bindActivity(activityClass)
            .setUrl("https://api.service.example/platform/taskpk/http/info")
            .setConfigKey(FxConfigKey("api.fx.platform.taskpk_http_info")).asGet()
            .execute(object : NetworkCallbacks.ResponseCallback<TaskPkInfo>() {
                override fun onSuccess(info: TaskPkInfo?) {
                    callback.onSuccess(info)
                }

                override fun onFail(code: Int?, message: String?) {
                    callback.onFail(code, message)
                }

                override fun onNetworkError() {
                    callback.onNetworkError()
                }

                override fun onFinish() {
                    super.onFinish()
                    callback.onFinish()
                }
            })
    }

    /**
     * The room's task PK settings, parsed as TaskPkConfig and handed to the callback; isHost tells
     * whether they are asked from the star's own room.
     */
    @JvmStatic
    fun requestConfig(roomId: Long, roomType: Int, activityClass: Class<out Activity>,
                      callback: NetworkCallbacks.ResponseCallback<TaskPkConfig>, isHost: Boolean) {
        HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("roomId", roomId).addParam("roomType", roomType).addParam("isHost", if (isHost) 1 else 0)
            .bindActivity(activityClass)
            .setUrl("https://api.service.example/platform/taskpk/http/config")
            .setConfigKey(FxConfigKey("api.fx.platform.taskpk_http_config")).asGet()
            .execute(callback)
    }
}
