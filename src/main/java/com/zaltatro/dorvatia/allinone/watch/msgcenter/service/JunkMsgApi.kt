/*
 * Sends spam-report requests that clear, report and un-report junk messages, and fetches a list of
 * texts. Each call builds a JSON parameter object, adds the shared identity and client fields
 * through addCommonParams, then sends one request through a new default HTTP client. The outcome
 * reaches a BaseStringCallback. All members sit in the companion, so they are called without an
 * instance and keep no state between calls.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.service

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * 举报垃圾消息通用 Api
 */
class JunkMsgApi {
    companion object {
        /**
         * 清除垃圾消息
         */
        fun clearJunkMsg(maxId : String, callBack : NetworkCallbacks.BaseStringCallback) {
            // Fields are added inside a try block. If a put throws, the later keys, including the
            // common ones, are skipped, but the request below is still sent.
            val param: JSONObject = JSONObject()
            try {
                param.put("tag", "fxspam")
                param.put("maxId", maxId)
                // A fresh random UUID is made on each call, so repeating a call gives a different
                // requestId.
                param.put("requestId", UUID.randomUUID())
                addCommonParams(param)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Returns before the response arrives; results and failures come only through
            // callBack.
            HttpClientFactory.newDefaultClient().url("https://api1.service.example/platform/im/chat/service/chat/clearJunkMsg").post()
                .params(param)
                .configKey(FxConfigKey("api.fx.platform.im_chat_service_chat_clearJunkMsg", "show.im.chat.clearJunkMsg"))
                .request(callBack)
        }

        /**
         * 举报垃圾消息
         */
        fun sendJunkMsg(toKugouId : Long,msgId : String,text : String,msgType: Int,content : String,tag : String, callBack : NetworkCallbacks.BaseStringCallback) {
            val param: JSONObject = JSONObject()
            try {
                // This is separate from kugouId, which addCommonParams sets to the current user.
                param.put("toKugouId", toKugouId)
                // Unlike clear and relieve, which fix the tag to "fxspam", this call lets the
                // caller choose the tag.
                param.put("tag", tag)
                param.put("msgId", msgId)
                param.put("text", text)
                param.put("msgType", msgType)
                param.put("content", content)
                param.put("requestId", UUID.randomUUID())
                addCommonParams(param)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            HttpClientFactory.newDefaultClient().url("https://api1.service.example/platform/im/chat/service/chat/junkMsg").post()
                .params(param)
                .configKey(FxConfigKey("api.fx.platform.im_chat_service_chat_junkMsg", "show.im.chat.junkMsg"))
                .request(callBack)
        }

        /**
         * 解除举报的消息
         */
        fun relieveJunkMsg(toKugouId : Long,msgId: String, callBack : NetworkCallbacks.BaseStringCallback) {
            val param: JSONObject = JSONObject()
            try {
                param.put("toKugouId", toKugouId)
                param.put("tag", "fxspam")
                param.put("msgId", msgId)
                param.put("requestId", UUID.randomUUID())
                addCommonParams(param)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            HttpClientFactory.newDefaultClient().url("https://api1.service.example/platform/im/chat/service/chat/junkMsgRelieve").post()
                .params(param)
                .configKey(
                    FxConfigKey(
                        "api.fx.platform.im_chat_service_chat_junkMsgRelieve",
                        "show.im.chat.junkMsgRelieve"
                    )
                )
                .request(callBack)
        }

        /**
         * 查询举报后续提示话术
         */
        fun getJunkMsgTextList( callBack : NetworkCallbacks.BaseStringCallback) {
            val param: JSONObject = JSONObject()
            // There is no try block here because addCommonParams catches its own JSONException.
            // This call uses GET, while the other three use POST.
            addCommonParams(param)
            HttpClientFactory.newDefaultClient().url("https://api1.service.example/platform/im/chat/service/chat/getJunkMsgTextList").get()
                .params(param)
                .configKey(
                    FxConfigKey(
                        "api.fx.platform.im_chat_service_chat_getJunkMsgTextList",
                        "show.im.chat.getJunkMsgTextList"
                    )
                )
                .request(callBack)
        }

        /**
         * Runs after the call-specific puts, so any key with the same name would be overwritten by
         * these values. kugouId and pid both hold the current user's id, and appId and appid hold
         * the same app id. _t is the current time in milliseconds, read on each call.
         */
        private fun addCommonParams(jsonObject: JSONObject) {
            try {
                jsonObject.put("std_plat", AppFacade.getLiveSourceId())
                jsonObject.put("kugouId", GlobalUser.getKugouId())
                jsonObject.put("pid", GlobalUser.getKugouId())
                jsonObject.put("appId", AppFacade.getAppId())
                jsonObject.put("appid", AppFacade.getAppId())
                jsonObject.put("token", GlobalUser.getToken())
                jsonObject.put("platform", AppFacade.getPlatform())
                jsonObject.put("version", AppFacade.getVersionCode())
                // The app value depends on CoreProvider.isDorvatiaMode() at the time of the call.
                jsonObject.put("app", if (CoreProvider.isDorvatiaMode()) "kglisten" else "fxapp")
                jsonObject.put("_t", System.currentTimeMillis())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}
