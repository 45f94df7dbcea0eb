/*
 * Builds and sends the HTTP requests behind a live room's user-info panel: fetching a user's
 * profile, muting and unmuting a user in chat, and following or unfollowing. Each method creates a
 * fresh client from HttpClientFactory, tags it with an FxConfigKey built from one of the key
 * strings below, adds its parameters and passes the caller's callback to execute. Results reach
 * the caller only through that callback. Calls share no state beyond the constant key strings.
 * getUserInfo sends a GET request, and the other three send POST requests.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.api

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.kickban.param.GagRequestParam
import com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.entity.ExternalUserInfo

/**
 * 用户信息接口
 */
class UserInfoApi {
    /**
     * Each key string is the first argument of an FxConfigKey. Only getUserInfo supplies a
     * non-empty second argument.
     */
    private val userInfoConfigKey = "api.fx.platform_interflow.ksong_get_user_info"
    private val banChatConfigKey = "api.fx.ban_operate.qmkg_ban_chat"
    private val banChatCancelConfigKey = "api.fx.ban_operate.qmkg_ban_chat_cancel"
    private val followConfigKey = "api.fx.platform_interflow.ksong_follow"
    /**
     * 获取用户信息
     */
    fun getUserInfo(kugouId: Long, uid: Long, roomId:Long, callback: NetworkCallbacks.ObjectCallback<ExternalUserInfo>) {
        // Sends platform, version, device id and app id together with the target user's ids and
        // the room id. The response is delivered to the ObjectCallback as an ExternalUserInfo.
        val client =
            HttpClientFactory.newDefaultClient().url("https://api.example/platform_interflow/api/kSong/getUserInfo")
                .configKey(
                    FxConfigKey(userInfoConfigKey, "show.api.ksong.get_user_info")
                )
                .addParam("platform", AppConfig.getLegacyVersion().toString())
                .addParam("version", DorvatiaRouter.getVersionCode().toString())
                .addParam("device", DorvatiaRouter.getFxDeviceId())
                .addParam("kugouId", kugouId)
                .addParam("uid", uid)
                .addParam("roomId",roomId)
                .addParam("appid", AppConstants.APP_ID.toString())
                .apply {
                    // Session credentials are added only for a logged-in user. A null token is
                    // sent as an empty string rather than left out.
                    if (GlobalUser.isLoggedIn()) {
                        addParam("pid", GlobalUser.getPid())
                        addParam("token", GlobalUser.getToken()?:"")
                    }
                }

        client.get().execute(callback)
    }

    /**
     * When param is null, every field is passed to addParam as null. The muted user's id is read
     * from banedId and sent under the name toId.
     */
    fun banChat(param: GagRequestParam?, callback: NetworkCallbacks.BaseStringCallback) {
        val client = HttpClientFactory.newDefaultClient()
            .url("https://api.example/ban/operate/qmkg/banChat")
            .configKey(FxConfigKey(banChatConfigKey, ""))
            .addParam("roomId", param?.roomId)
            .addParam("starId", param?.starId)
            .addParam("fromId", param?.fromId)
            .addParam("toId", param?.banedId)
            .post()
        client.execute(callback)
    }

    /**
     * Sends the same four parameters as banChat. Only the URL and the config key differ.
     */
    fun cancelBanChat(param: GagRequestParam?, callback: NetworkCallbacks.BaseStringCallback) {
        val client = HttpClientFactory.newDefaultClient()
            .url("https://api.example/ban/operate/qmkg/banChatCancel")
            .configKey(FxConfigKey(banChatCancelConfigKey, ""))
            .addParam("roomId", param?.roomId)
            .addParam("starId", param?.starId)
            .addParam("fromId", param?.fromId)
            .addParam("toId", param?.banedId)
            .post()
        client.execute(callback)
    }

    /**
     * 关注/取消关注
     */
    fun follow(opt: Int, uid: Long, roomId: Int, callback: NetworkCallbacks.BaseStringCallback) {

        // opt is passed through unchanged. Unlike getUserInfo, no pid or token is added, and
        // roomId here is an Int rather than a Long.
        val client =
            HttpClientFactory.newDefaultClient().url("https://api.example/platform_interflow/api/kSong/follow")
                .configKey(
                    FxConfigKey(followConfigKey, "")
                )
                .addParam("uid",uid)
                .addParam("opt", opt)
                .addParam("roomId", roomId)
                .post()
        client.execute(callback)
    }
}
