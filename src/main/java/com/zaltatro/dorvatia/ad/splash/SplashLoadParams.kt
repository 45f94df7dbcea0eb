/*
 * Builds the LoadAdParams passed to splash requests: it marks hot or cold start and, when the user
 * signed in through a recognised third-party partner, attaches that login type, the matching
 * platform app id and the user's open id.
 */
package com.zaltatro.dorvatia.ad.splash

import android.util.Log
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import kotlin.jvm.JvmStatic

class SplashLoadParams {

    companion object {

        /**
         * Read once, when the companion object is initialised, so later changes in remote config
         * are not picked up by this field.
         */
        @JvmField
        val splashType = RemoteConfig.getSplashGdtSplashId()
        @JvmField
        var TAG: String = "FXGDTSPlash"

        /**
         * Creates a new LoadAdParams on every call; the log line includes the open id.
         */
        @JvmStatic
        fun getLoadAdParams(hotStart: Boolean): LoadAdParams {
            val loadAdParams = LoadAdParams()
            // 是否热启动
            loadAdParams.setHotStart(hotStart)
            val loginType = UserHelper.getThirdLoginPartnerId()
            val openId = UserHelper.getThirdLoginOpenId()
            Log.d(TAG, "getGdtLoadAdParams: " + loginType + "  " + openId + " ")

            // Only partner ids 1 and 36 set login fields; any other id, including no third-party
            // login, returns params carrying just the hot-start flag.
            when (loginType) {
                1 -> {
                    // 登录方式为 QQ
                    loadAdParams.setLoginType(LoginType.QQ)
                    loadAdParams.setLoginAppId(AppConfig.getQqAppId())
                    loadAdParams.setLoginOpenid(openId)
                }
                36 -> {
                    // 登录方式为 WeChat
                    loadAdParams.setLoginType(LoginType.WeiXin)
                    loadAdParams.setLoginAppId(AppConfig.getWxAppId())
                    loadAdParams.setLoginOpenid(openId)
                }
                else -> {
                }
            }
            return loadAdParams
        }
    }

}
