/*
 * Wraps the user-status HTTP endpoints: adding or switching a state, removing it, reading one's
 * own or another user's state, and listing the selectable states. Each call builds a new default
 * client, sets the method and parameters, attaches the FxConfigKey for that endpoint and hands the
 * caller's callback to request. Results therefore arrive only through that callback. The add and
 * remove calls are signed POSTs that carry the device id. The two reads are gated and return
 * without sending a request or invoking the callback when the gate fails.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.c

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusListEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

import kotlin.jvm.JvmStatic

object UserStatusApi {

    /**
     * Each key bundles two configuration names and is passed to configKey on the matching request
     * below.
     */
    private val ADD_KEY = FxConfigKey("api.fx.fxservice.userspace_user_state_add",
            "show.userspace.url.user_state_add")
    private val REMOVE_KEY = FxConfigKey("api.fx.fxservice.userspace_user_state_remove",
            "show.userspace.url.user_state_remove")
    private val SELF_KEY = FxConfigKey("api.fx.fxservice.userspace_user_state_self",
            "show.userspace.url.user_state_self")
    private val OTHER_KEY = FxConfigKey("api.fx.fxservice.userspace_user_state_other",
            "show.userspace.url.user_state_other")
    private val CONFIGS_KEY = FxConfigKey("api.fx.fxservice.userspace_user_state_configs",
            "show.userspace.url.user_state_configs")

    /**
     * 添加/切换状态
     */
    @JvmStatic
    fun addStatus(stateId: Int, showStatus: Int, content: String?, callback: NetworkCallbackBase.DataCallback<String>) {
        // A signed POST that carries the device id together with stateId, showStatus and content
        // as given.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/fxservice/userspace/user/state/add")
                .post()
                .sign(true)
                .param("kfd", AppFacade.getFxDeviceId())
                .param("stateId", stateId)
                .param("showStatus", showStatus)
                .param("content", content)
                .configKey(ADD_KEY)
                .request(callback)
    }


    /**
     * 移除状态
     */
    @JvmStatic
    fun removeStatus(callback: NetworkCallbackBase.DataCallback<String>) {
        // The same signed POST and device id as addStatus, but without any state parameters.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/fxservice/userspace/user/state/remove")
                .post()
                .sign(true)
                .param("kfd", AppFacade.getFxDeviceId())
                .configKey(REMOVE_KEY)
                .request(callback)
    }


    /**
     * 自己的状态
     */
    @JvmStatic
    fun fetchSelfStatus(callback: NetworkCallbacks.ObjectCallback<UserStatusEntity>) {
        // Requires the status feature to be enabled and a current user id above 0. Otherwise
        // nothing is sent and the callback is never invoked, so callers must not wait on it.
        if (UserStatusConfig.isStatusEnabled() && GlobalUser.userId() > 0) {
            // Unlike add and remove, this sends no sign(true) and no kfd parameter.
            HttpClientFactory.newDefaultClient()
                    .url("https://api.example/fxservice/userspace/user/state/self")
                    .post()
                    .configKey(SELF_KEY)
                    .request(callback)
        }
    }


    /**
     * 别人的状态
     */
    @JvmStatic
    fun fetchOtherStatus(otherKugouId: Long, callback: NetworkCallbacks.ObjectCallback<UserStatusEntity>) {
        // Skips silently in the same way when the feature is off or the given id is not positive.
        if (UserStatusConfig.isStatusEnabled() && otherKugouId > 0) {
            HttpClientFactory.newDefaultClient()
                    .url("https://api.example/fxservice/userspace/user/state/other")
                    .post()
                    .param("otherKugouId", otherKugouId)
                    .configKey(OTHER_KEY)
                    .request(callback)
        }
    }


    /**
     * 获取配置列表
     */
    @JvmStatic
    fun fetchStatusConfigs(callback: NetworkCallbacks.ObjectCallback<UserStatusListEntity>) {
        // Unlike the two reads this call has no gate, and it is sent as a GET with pid set to the
        // current user id even when that id is 0.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/fxservice/userspace/user/state/configs")
                .get()
                .param("pid", GlobalUser.userId())
                .configKey(CONFIGS_KEY)
                .request(callback)
    }
}
