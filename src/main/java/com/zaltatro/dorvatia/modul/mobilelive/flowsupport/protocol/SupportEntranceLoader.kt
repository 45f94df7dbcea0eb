/*
 * Fetches the support entrance data with a single HTTP request and hands the parsed
 * SupportEntranceEntity to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity.SupportEntranceEntity

class SupportEntranceLoader {
    /**
     * The method returns nothing; the result or failure reaches the caller only through callBack.
     */
    fun loadEntrance(activity: Activity?, callBack: NetworkCallbacks.ResponseCallback<SupportEntranceEntity>) {
        // The app id, platform, version code and a fixed type of 0 are sent on every call.
        HttpClientFactory.newDefaultClient().newRequest().url("https://service.vendor.example/fxservice/fx_activity_service/newQualityStar/support/reserve/entrance").requestType(HttpRequestType.FN).params(hashMapOf<String, Any>(Pair("appid", AppConstants.APP_ID.toString()), Pair("platform", AppConstants.PLATFORM), Pair("version", DorvatiaRouter.getVersionCode()), Pair("type", 0)).apply {
            // Signed-in users also send their id and token
            if (GlobalUser.isLogin()) {
                put("pid", GlobalUser.getUserId().toString())
                put("token", GlobalUser.getToken())
            }
        }).apply {
            // When an activity is given, its class becomes the request tag; a null activity leaves
            // the request untagged.
            activity?.also {
                tag(it::class.java)
            }
        }.execute(callBack)
    }
}
