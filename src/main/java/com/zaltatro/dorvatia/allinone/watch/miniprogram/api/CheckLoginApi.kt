/*
 * Answers the mini program's "checkLogin" call with a JSON string whose status is 1 when the
 * global user is logged in and 0 otherwise, but only after the caller's app id resolves to an app
 * whose context has mp info.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import org.json.JSONObject

/**
 * 描述：检查登陆状态
 */
class CheckLoginApi : BaseMPApi() {

    override fun getApiName(): String {
        return "checkLogin"
    }

    /**
     * Null params or an app without context or mp info end the call with no callback at all.
     */
    override fun invokeWithParams(params: JSONObject?, callback: ApiCallback<Any>?) {
        // 参数为空直接返回
        params ?: return
        // 获取小程序id
        val mpAppId = params.optString("api_app_id") ?: return
        // 获取小程序信息
        FampManager.getInstance().getApp(mpAppId)?.getContext()?.getMpInfo() ?: return
        try {
            val resultJson = JSONObject().apply {
                put("status", if (GlobalUser.isLogin()) 1 else 0)
            }
            callback?.onSuccess(resultJson.toString())
        } catch (e: Exception) {
            // Any exception here, including one thrown by onSuccess itself, is reported as 100004.
            callback?.onFail(100004, "检查失败")
        }
    }

}
