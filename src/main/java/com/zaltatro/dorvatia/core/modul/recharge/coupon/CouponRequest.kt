/*
 * Sends a certification-coupon check for the signed-in user. checkCertification builds a JSON body
 * from the app ID, the user's token and ID, the current time in milliseconds, and the app version
 * and platform. It sends that body through the base request to the configured URL, or to a
 * built-in endpoint when no URL is configured. The response and any error go to the caller's
 * callback.
 */
package com.zaltatro.dorvatia.core.modul.recharge.coupon

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.BaseRequest
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.core.protocol.AppVersion
import org.json.JSONException
import org.json.JSONObject

class CouponRequest(context: Context?) : BaseRequest(context) {

    fun checkCertification(callBack: BaseRequest.HttpCallback?) {
        val params = JSONObject()
        // putOpt skips null values, so a missing token or ID is left out of the body instead of
        // failing.
        try {
            params.putOpt("appId", AppConstants.APP_ID)
            params.putOpt("token", GlobalUser.getToken())
            params.putOpt("kugouId", GlobalUser.getKugouId())
            params.putOpt("ctime", System.currentTimeMillis())
            params.putOpt("version", AppVersion.getVersion())
            params.putOpt("platform", AppVersion.getPlatform())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A null or empty configured value selects the built-in address below.
        val url = FxConfigManager.getInstance().getConfigValue(ApiUrls.CERTIFICATION_COUPON_URL)
        super.request(
            if (TextUtils.isEmpty(url)) {
                "https://api.service.example/platform/user/certification/coupon/isCertification"
            } else {
                url
            },
            params, callBack
        )
    }
}
