/*
 * Builds the init info a mini program asks for: a room id, its own app id and the scene type the
 * manager reports for that app. The result is sent as a JSON string, and only for a known app.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import org.json.JSONObject

/**
 * 描述：获取小程序初始化信息
 */
class GetInitInfoApi : BaseMPApi() {

    override fun getApiName(): String = "getInitInfo"

    override fun invokeWithParams(params: JSONObject?, callback: ApiCallback<Any>?) {
        // Only null params get an explicit failure; an empty app id or an unknown app returns
        // without calling back.
        if (params == null) {
            callback?.onFail(100004, "缺少关键参数")
            return
        }
        val appId = params.optString("api_app_id")
        if (TextUtils.isEmpty(appId)) {
            return
        }
        FampManager.getInstance().getApp(appId) ?: return
        val data = JSONObject().apply {
            // The live room cache wins when its id is positive. Otherwise the mobile live cache is
            // used, so 0 from the first yields the second's value.
            put("roomId", LiveRoomInOneStaticCache.getRoomId().takeIf { it > 0 }
                ?: MobileLiveStaticCache.getRoomId())
            put("miniAppId", appId)
            put("scene", FampManager.getInstance().getSceneType(appId))
        }
        callback?.onSuccess(data.toString())
    }

}
