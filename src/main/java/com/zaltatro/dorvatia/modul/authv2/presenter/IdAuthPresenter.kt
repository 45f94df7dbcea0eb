/*
 * Drives identity authentication by wiring server and SDK calls to the callback interfaces of
 * BaseAuthStrategy. loadAuthInfo starts certification through CertificationRequest, and
 * startSceneVerify sends the "IDCardVerify" scene to AuthSubmitter, after prepare with session and
 * device values, and any other scene to loadAuthInfo. submitAuthInfo sends name and id number
 * through MainFrameProtocol once local checks pass. The nested callback classes only translate
 * each underlying result into AuthInfoCallback or AuthResultCallback calls, using fixed text where
 * a failure has no message.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter
import com.zaltatro.dorvatia.allinone.idauth.CaptchaCallbacks.CaptchaCallback
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.authv2.certification.CertificationRequest
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity
import com.zaltatro.dorvatia.modul.mainframe.protocol.MainFrameProtocol

class IdAuthPresenter(context: Context) : BaseAuthStrategy(context) {

    override fun loadAuthInfo(callback: AuthInfoCallback?) {
        // When the inherited context is null nothing is sent and callback is never called;
        // startSceneVerify behaves the same way.
        val ctx = context ?: return
        CertificationRequest(ctx).execute(StartVerifyCallback(callback))
    }

    /**
     * Does nothing and never calls callback; submitAuthInfo is the method that actually sends
     * data.
     */
    override fun verifyAuth(name: String?, idCard: String?, certId: String?, callback: AuthResultCallback?) {
    }

    fun startSceneVerify(scene: String, callback: AuthInfoCallback?) {
        val ctx = context ?: return
        // Only the "IDCardVerify" scene uses AuthSubmitter. Every other scene falls back to
        // loadAuthInfo.
        if (scene == "IDCardVerify") {
            // Session and device values are read at call time, so each verification uses the
            // current user id and token.
            AuthSubmitter.prepare(
                SessionState.getUserId(),
                SessionState.getUserToken(),
                AppConstants.appId,
                DorvatiaRouter.getVersionCode(),
                AppConfig.getLegacyVersion(),
                DorvatiaRouter.getFxDeviceId()
            )
            // The value handed to callback on success is the token from AuthSubmitter, not the
            // JSON text that loadAuthInfo delivers.
            AuthSubmitter.verifyIdCard(ctx, IdAuthCallback(callback))
        } else {
            loadAuthInfo(callback)
        }
    }

    fun submitAuthInfo(name: String?, idCard: String?, certId: String?, scanImport: Boolean, callback: AuthResultCallback?) {
        // Checks run in order, network first and then empty name or id number; either one stops
        // before any request and reports a fixed message through onError.
        if (!AppFacade.isNetworkConnected()) {
            callback?.onError("网络出错")
            return
        }
        if (name.isNullOrEmpty() || idCard.isNullOrEmpty()) {
            callback?.onError("提交认证信息失败")
            return
        }
        MainFrameProtocol.submitCertInfo(name, idCard, certId, scanImport, CertSubmitCallback(callback))
        // The business token is cleared as soon as the request is dispatched, not when the
        // response arrives.
        token = ""
    }

    /**
     * Hands the answer of the certification start (JSON text) to the AuthInfoCallback.
     */
    class StartVerifyCallback(private val callback: AuthInfoCallback?) : HttpCallback {
        override fun onSuccess(data: String?) {
            callback?.onSuccess(data)
        }

        /**
         * The server error code and message pass through unchanged.
         */
        override fun onFail(errorCode: Int, msg: String?) {
            callback?.onFailure(errorCode, msg)
        }

        override fun onNetworkError() {
            callback?.onNetworkError()
        }
    }

    /**
     * Bridges the AuthSubmitter result to AuthInfoCallback; subMsg from onError is dropped.
     */
    class IdAuthCallback(private val callback: AuthInfoCallback?) : CaptchaCallback {
        override fun onSuccess(token: String?) {
            callback?.onSuccess(token)
        }

        override fun onError(errorCode: Int, errorMsg: String?, subMsg: String?) {
            callback?.onFailure(errorCode, errorMsg)
        }
    }

    class CertSubmitCallback(private val callback: AuthResultCallback?) : ResponseCallback<PhpRetEntity<AuthEntity>> {
        /**
         * Success needs ret == 0 and a data payload; otherwise a non-empty server msg is reported,
         * else the fixed failure text, so ret 0 with null data and msg "x" reports "x".
         */
        override fun onSuccess(response: NetResponse<PhpRetEntity<AuthEntity>>?) {
            val ret = response?.data
            if (ret == null) {
                callback?.onError("提交认证信息失败")
            } else if (ret.ret == 0 && ret.data != null) {
                callback?.onSuccess(ret.data)
            } else if (!TextUtils.isEmpty(ret.msg)) {
                callback?.onError(ret.msg)
            } else {
                callback?.onError("提交认证信息失败")
            }
        }

        /**
         * Only an FxNetErrorException is reported as a network error; any other failure, or a null
         * response, gets the generic submit-failure text.
         */
        override fun onFailure(response: NetResponse<PhpRetEntity<AuthEntity>>?) {
            if (response != null) {
                if (response.exception is FxNetErrorException) {
                    callback?.onError("网络出错")
                } else {
                    callback?.onError("提交认证信息失败")
                }
            } else {
                callback?.onError("提交认证信息失败")
            }
        }
    }
}
