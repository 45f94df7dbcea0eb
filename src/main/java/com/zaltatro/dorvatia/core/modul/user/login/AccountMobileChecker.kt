/*
 * Looks up the login mobile bound to an account, then sends a mobile check for that number with
 * the same user id and token. It reports the outcome through a MobileCheckCallback. The two
 * requests run in sequence, because the bind-status reply supplies the mobile that the check
 * needs. A private wrapper passes errors through unchanged. On success it reports the mobile from
 * the first step in place of the one the check returns.
 */
package com.zaltatro.dorvatia.core.modul.user.login

import android.content.Context
import com.zaltatro.dorvatia.core.modul.user.entity.KugouCreateAccountInfoEntity
import com.zaltatro.dorvatia.core.protocol.login.CheckMobileProtocol
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol
import org.json.JSONObject

/**
 * 账号手机检查器，用于验证账号绑定的手机号
 */
class AccountMobileChecker {
    
    /**
     * 开始检查账号绑定的手机号
     * @param context 上下文
     * @param kuGouUserId 酷狗用户ID
     * @param token 令牌
     * @param callback 回调接口
     */
    fun startCheck(context: Context, kuGouUserId: Long, token: String, callback: MobileCheckCallback) {
        BindStatusProtocol(context).request(kuGouUserId, 1, token, object : BindStatusProtocol.BindStatusCallback {
            override fun onFail(errorCode: Int, errorMsg: String?) {
                // Bind-status failures reach the caller with an empty errorInfo, and the mobile
                // check is never sent.
                callback?.onError(errorCode, errorMsg, "")
            }
            
            override fun onSuccess(data: JSONObject) {
                // optString gives an empty string, not null, when the field is missing, and that
                // value is still passed on to the check.
                val mobile = data.optString("login_mobile")
                requestAccountCreate(context, mobile, kuGouUserId, token, callback)
            }
        })
    }
    
    /**
     * 请求账号创建信息
     * @param context 上下文
     * @param mobile 手机号
     * @param kuGouUserId 酷狗用户ID
     * @param token 令牌
     * @param callback 回调接口
     */
    private fun requestAccountCreate(
        context: Context, 
        mobile: String, 
        kuGouUserId: Long, 
        token: String, 
        callback: MobileCheckCallback?
    ) {
        // The wrapper holds the mobile looked up here, so the success result can carry it.
        CheckMobileProtocol(context).setToken(token)
            .setUserId(kuGouUserId)
            .setMobile(mobile)
            .setLoginCallback(MobileCallbackWrapper(callback, mobile))
            .send()
    }
    
    /**
     * 回调包装类
     * 内部类，包装原始回调以添加手机号到返回结果中
     */
    private class MobileCallbackWrapper(
        private val originalCallback: MobileCheckCallback?,
        private val mobile: String
    ) : MobileCheckCallback {
        /**
         * Errors from the check are forwarded as they are, and are dropped if no callback was
         * given.
         */
        override fun onError(errorCode: Int?, errorMsg: String?, errorInfo: String?) {
            originalCallback?.onError(errorCode, errorMsg, errorInfo)
        }
        
        override fun onSuccess(mobile: String?, entity: KugouCreateAccountInfoEntity?) {
            // The mobile argument from the protocol is ignored, and the number captured at
            // construction is reported instead.
            originalCallback?.onSuccess(this.mobile, entity)
        }
    }
}
