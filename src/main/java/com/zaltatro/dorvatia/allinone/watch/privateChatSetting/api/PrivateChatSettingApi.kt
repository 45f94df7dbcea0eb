/*
 * Sends the private-chat setting requests for custom text and automatic limits. Each call builds a
 * JSONObject of its own fields, adds the shared user and app fields, and hands the request to a
 * default HTTP client that reports to the caller's string callback. Queries go out as GET and
 * updates as POST, each with its own config key passed alongside the URL. Nothing is returned from
 * these calls; the result arrives only through the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.privateChatSetting.api

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state; all requests are companion functions, so callers use them without an instance.
 */
class PrivateChatSettingApi {
    companion object {

        /**
         * 查询自定义文字
         */
        fun queryCustomText(callback: NetworkCallbacks.BaseStringCallback) {
            val params = JSONObject()
            // A JSONException is only printed; the request is still sent with whatever fields were
            // added before it.
            try {
                addCommonParams(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The common fields travel as GET parameters since this query has no fields of its
            // own.
            HttpClientFactory.newDefaultClient()
                    .url("https://im-api.example/platform/im/chat/service/setting/queryCustomText")
                    .get()
                    .params(params)
                    .configKey(FxConfigKey("api.fx.platform.im_chat_service_setting_queryCustomText", "show.im.chat_setting.url.queryCustomText"))
                    .execute(callback)

        }

        /**
         * 修改自定义文字
         */
        fun updateCustomText(limitType: Int, id: String?, text: String, callback: NetworkCallbacks.BaseStringCallback) {
            val params = JSONObject()
            try {
                // limitType is sent as given; its values are not checked here.
                params.put("limitType", limitType)

                // With a null id the field is left out entirely rather than sent as null.
                if (id != null) {
                    params.put("id", id)
                }

                params.put("text", text)
                addCommonParams(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Sent as POST carrying limitType, text, the optional id and the common fields.
            HttpClientFactory.newDefaultClient()
                    .url("https://im-api.example/platform/im/chat/service/setting/customText")
                    .post()
                    .params(params)
                    .configKey(FxConfigKey("api.fx.platform.im_chat_service_setting_customText", "show.im.chat_setting.url.customText"))
                    .execute(callback)
        }

        /**
         * 查询自动限制设置
         */
        fun queryAutoLimit(callback: NetworkCallbacks.BaseStringCallback) {
            val params = JSONObject()
            try {
                addCommonParams(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            HttpClientFactory.newDefaultClient()
                    .url("https://im-api.example/platform/im/chat/service/setting/queryAutoLimit")
                    .get()
                    .params(params)
                    .configKey(FxConfigKey("api.fx.platform.im_chat_service_setting_queryAutoLimit", "show.im.chat_setting.url.queryAutoLimit"))
                    .execute(callback)
        }

        /**
         * 修改自动限制设置
         */
        fun updateAutoLimit(limitType: Int, callback: NetworkCallbacks.BaseStringCallback) {
            val params = JSONObject()
            try {
                // The only field besides the common ones; the auto limit query sends none.
                params.put("limitType", limitType)
                addCommonParams(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            HttpClientFactory.newDefaultClient()
                    .url("https://im-api.example/platform/im/chat/service/setting/autoLimit")
                    .post()
                    .params(params)
                    .configKey(FxConfigKey("api.fx.platform.im_chat_service_setting_autoLimit", "show.im.chat_setting.url.autoLimit"))
                    .execute(callback)
        }

        /**
         * Fills the fields every request carries; it runs last in each builder, so these keys
         * would replace any same-named field put earlier.
         */
        private fun addCommonParams(params: JSONObject) {
            try {
                params.put("std_plat", AppFacade.getLiveSourceId())
                // The current user id is sent under both kugouId and pid.
                params.put("kugouId", GlobalUser.getUserId())
                params.put("pid", GlobalUser.getUserId())
                // The app id goes out under two spellings of the key.
                params.put("appId", AppFacade.getAppId())
                params.put("appid", AppFacade.getAppId())
                params.put("token", GlobalUser.getToken())
                params.put("platform", AppFacade.getPlatform())
                params.put("version", AppFacade.getVersionCode())
                // The app value depends on CoreProvider.isDorvatiaMode(), choosing one of two
                // fixed strings.
                params.put("app", if (CoreProvider.isDorvatiaMode()) "kglisten" else "fxapp")
                // Current time in milliseconds, so each request carries a new value.
                params.put("_t", System.currentTimeMillis())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }


}
