/*
 * Returns an external constant to native callers only. Requests flagged as coming from JavaScript
 * are refused with 100003. Otherwise the value for "get_constant_key" is looked up through
 * ExternalDataHelper, with "constant_default_value" as fallback, and passed unchanged to
 * onSuccess.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import com.zaltatro.dorvatia.allinone.watch.miniprogram.external.ExternalDataHelper
import org.json.JSONObject

/**
 * 描述：获取常量
 */
class GetConstantApi : BaseMPApi() {

    override fun getApiName(): String = "getConstant"

    override fun invokeWithParams(params: JSONObject?, callback: ApiCallback<Any>?) {
        // 参数为空直接返回
        params ?: return
        // 判断是否是来自js调用
        val callFromJs = params.optBoolean("call_from_js")
        params.optString("api_app_id", "")
        // optBoolean gives false for a missing flag, so such requests count as native.
        if (callFromJs) {
            callback?.onFail(100003, "不支持调用此Api")
            return
        }
        // 获取参数
        val getConstantKey = params.optString("get_constant_key") ?: return
        // opt returns null for a missing key, so a request without a default ends silently.
        val defaultValue = params.opt("constant_default_value") ?: return
        callback?.onSuccess(
            ExternalDataHelper.getExternalData(getConstantKey, defaultValue)
        )
    }

}
