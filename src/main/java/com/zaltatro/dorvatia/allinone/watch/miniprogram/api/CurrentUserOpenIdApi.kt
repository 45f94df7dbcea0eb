/*
 * Answers the mini-program call "getCurrentUserOpenId" with the logged-in user's open id, nickname
 * and logo. handleInvoke checks the calling app id and the login state, then asks
 * UserOpenIdProtocol for the open ids of that app and user. UserOpenIdCallback turns the reply
 * into an MPUserInfo. Failed or unreachable requests still report success, with an empty user id
 * but the same nickname and logo.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPUserInfo
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.UserOpenIdProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUserOpenInfoListEntity
import org.json.JSONObject

class CurrentUserOpenIdApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject?, callback: ApiCallback<Any>?) {
        // Without params or an app id the call returns without invoking the callback at all.
        params?:return
        val appId = params.optString("api_app_id")
        if (TextUtils.isEmpty(appId)) {
            return
        }
        if (!GlobalUser.isLogin()) {
            // A logged-out user gets an empty string rather than an MPUserInfo object, so callers
            // can receive two result types.
            callback?.success("")
            return
        }
        UserOpenIdProtocol().queryOpenIds(appId, GlobalUser.getUserId().toString(), UserOpenIdCallback(callback))
    }

    override fun getApiName(): String {
        return "getCurrentUserOpenId"

    }

    /**
     * Holds the bridge callback; every path through this class calls success and none calls fail.
     */
    class UserOpenIdCallback(private val callback: ApiCallback<Any>?) : ObjectCallback<MPUserOpenInfoListEntity>() {
        override fun onSuccess(data: MPUserOpenInfoListEntity?) {
            handleOpenInfo(data)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback?.apply {
                val userInfo = MPUserInfo().apply {
                    userId = ""
                    nickName = GlobalUser.getUserInfo()?.nickName ?: ""
                    userLogo = GlobalUser.getUserLogo()
                }
                success(userInfo)
            }
        }

        override fun onNetworkError() {
            callback?.apply {
                val userInfo = MPUserInfo().apply {
                    userId = ""
                    nickName = GlobalUser.getUserInfo()?.nickName ?: ""
                    userLogo = GlobalUser.getUserLogo()
                }
                success(userInfo)
            }
        }

        fun handleOpenInfo(data: MPUserOpenInfoListEntity?) {
            callback?.apply {
                val userInfo = MPUserInfo().apply {
                    // Only the first item's open id is used; a null reply or an empty item list
                    // yields an empty user id.
                    userId = if (data != null && data.items.isNotEmpty()) data.items[0].openId else ""
                    nickName = GlobalUser.getUserInfo()?.nickName ?: ""
                    userLogo = GlobalUser.getUserLogo()
                }
                success(userInfo)
            }
        }
    }
}
