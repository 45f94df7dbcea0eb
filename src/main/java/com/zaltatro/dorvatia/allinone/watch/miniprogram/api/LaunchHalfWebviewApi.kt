/*
 * Handles "launchHalfWebview" by validating the request and posting a GetCommonWebUrlEvent that
 * carries the URL and WebDialogParams parsed from the whole params object plus the cached web
 * config. Only apps whose layoutType is 2 or 5 may call it; others get error 100003. Success is
 * reported before the event is posted, so the caller learns nothing about whether the page opens.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import org.json.JSONObject

class LaunchHalfWebviewApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject?, callback: ApiCallback<Any>?) {
        params?.let { 
            val appId = it.optString("api_app_id") ?: return@let
            val app = FampManager.getInstance().getApp(appId)
            // An unknown app or a missing layout type ends the call without any callback.
            val appPosition = app?.context?.mpInfo?.layoutType ?: return@let
            if (appPosition != 2 && appPosition != 5) {
                callback?.fail(100003, "当前类型小程序暂不支持此API")
                return@let
            }
            // 检查必需参数
            val url = it.optString("url", "")
            if (url.isEmpty()) {
                callback?.fail(100004, "缺少关键参数")
                return@let
            }
            // display must be present as an integer; a missing value, or one optInt cannot read,
            // becomes -1 and fails with 100004. The plain return leaves handleInvoke entirely.
            it.optInt("display", -1).let { display ->
                if (display == -1) {
                    callback?.fail(100004, "缺少关键参数")
                    return
                }
            }
            // 业务处理
            callback?.success("")
            val gravity = it.optString("gravity", "bottom")
            val width = it.optInt("width", 100)
            val height = it.optInt("height", 50)
            val offsetX = it.optInt("offsetX", 0)
            val offsetY = it.optInt("offsetY", 0)
            val overlay = it.optDouble("overlay", 0.0)
            val params = WebDialogParams.parseJson(it, LiveRoomInOneStaticCache.getCachedWebConfig(), null)
            val event = GetCommonWebUrlEvent(url, params)
            EventBus2.getInstance().post(event)
        }
    }

    override fun getApiName(): String {
        return "launchHalfWebview"
    }
}
