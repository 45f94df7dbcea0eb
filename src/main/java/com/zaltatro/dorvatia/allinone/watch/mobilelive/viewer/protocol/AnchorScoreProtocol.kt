/*
 * Sends anchor-score requests through the default HTTP client: submitComment sends a comment
 * value, and fetchScore reads the score back as a JSON object. Both build the same parameter map
 * with type fixed at 0 and add user credentials only when logged in. When an activity is given,
 * its class tags the request.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol

import android.app.Activity

import com.zaltatro.dorvatia.allinone.common.base.AppRouter
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

import java.util.HashMap

class AnchorScoreProtocol {
    /**
     * The comment int goes out under the comment key, and the response reaches the callback as a
     * String.
     */
    fun submitComment(
        activity: Activity?,
        kugouId: Long,
        comment: Int,
        callback: NetworkCallbacks.ResponseCallback<String>
    ) {
        val builder = HttpClientFactory.newDefaultClient().request()
            .url("https://api.service.example/flow/fx_flow_activity/anchor_score/comment")
            .requestType(HttpRequestType.ANCHOR_SCORE_COMMENT)
        val map = HashMap<String, Any>()
        map["starKugouId"] = kugouId
        map["appid"] = AppConstants.APP_ID.toString()
        map["platform"] = AppConstants.PLATFORM
        map["version"] = AppRouter.getVersionCode()
        map["comment"] = comment
        map["type"] = 0
        // Logged-out calls leave out pid and token entirely rather than sending empty values.
        if (GlobalUser.isLoggedIn()) {
            map["pid"] = GlobalUser.getKugouId().toString()
            map["token"] = GlobalUser.getToken()
        }
        val request = builder.params(map)
        // The tag is the activity's class, not the instance, so every request made from activities
        // of that class shares one tag; a null activity leaves the request untagged.
        if (activity != null) request.tag(activity.javaClass)
        request.enqueue(callback)
    }

    fun fetchScore(activity: Activity?, kugouId: Long, callback: NetworkCallbacks.JsonObjectCallback) {
        val builder = HttpClientFactory.newDefaultClient()
            .request()
            .url("https://api.service.example/flow/fx_flow_activity/anchor_score/show")
            .requestType(HttpRequestType.ANCHOR_SCORE_SHOW)
        val map = HashMap<String, Any>()
        map["starKugouId"] = kugouId
        map["appid"] = AppConstants.APP_ID.toString()
        map["platform"] = AppConstants.PLATFORM
        map["version"] = AppRouter.getVersionCode()
        map["type"] = 0
        if (GlobalUser.isLoggedIn()) {
            map["pid"] = GlobalUser.getKugouId().toString()
            map["token"] = GlobalUser.getToken()
        }
        val request = builder.params(map)
        if (activity != null) request.tag(activity.javaClass)
        request.enqueue(callback)
    }
}
