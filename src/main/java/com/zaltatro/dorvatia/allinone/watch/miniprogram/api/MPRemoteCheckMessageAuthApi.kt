/*
 * Handles "checkSubscribeMessageAuth" by asking CheckMessageAuthProtocol whether the logged-in
 * user has granted message authorization to the given app. CheckAuthCallback maps the response
 * into SdkAuthResult and hands it back as a JSON string, while failures go out as fail codes. With
 * an empty app id or no callback, nothing is sent to the server.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite.MPCheckAuthResult
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite.CheckMessageAuthProtocol
import org.json.JSONObject

class MPRemoteCheckMessageAuthApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject, callback: ApiCallback<Any>?) {
        val appId = params.optString("api_app_id")
        if (TextUtils.isEmpty(appId)) {
            return
        }
        callback?.let {
            // 未登录
            if (!GlobalUser.isLogin()) {
                callback.fail(100005, "用户未登录")
                return
            }
            // 开始验证
            CheckMessageAuthProtocol().checkAuth(appId, CheckAuthCallback(callback))
        }
    }

    override fun getApiName(): String {
        return "checkSubscribeMessageAuth"
    }

    /**
     * Shape serialized for the caller; isAuth is true only when the server's auth field equals 1,
     * so 0, 2 or any other value reads as false.
     */
    data class SdkAuthResult(val isAuth: Boolean, val expireTime: Long) : BaseEntity

    class CheckAuthCallback(private val callback: ApiCallback<Any>) :
        ResponseCallback<MPCheckAuthResult>() {
        override fun onSuccess(data: MPCheckAuthResult?) {
            handleAuthResult(data)
        }

        fun handleAuthResult(data: MPCheckAuthResult?) {
            if (data != null) {
                callback.success(JsonUtils.toJson(SdkAuthResult(data.auth == 1, data.expireTime)))
            } else {
                // A successful response without a body is reported as failure 100502.
                callback.fail(100502, "502")
            }
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            // The server's code and message pass through; null ones fall back to 100011 and a
            // generic network error text.
            callback.fail(errorCode ?: 100011, errorMessage ?: "网络请求异常")
        }

        override fun onNetworkError() {
            callback.fail(100002, "无网络")
        }
    }
}
