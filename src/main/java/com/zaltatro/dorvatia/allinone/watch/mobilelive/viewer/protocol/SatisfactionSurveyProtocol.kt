/*
 * Requests the live answer configuration for one room from the satisfaction-survey service with
 * the default HTTP client. It sends the user id, app id, platform, version code and room id, and
 * hands the JSON object result to the caller's callback. When an activity is given, its class tags
 * the request.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol

import android.app.Activity

import com.zaltatro.dorvatia.allinone.common.base.AppRouter
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

import java.util.HashMap

class SatisfactionSurveyProtocol {
    fun fetchLiveAnswerConfig(
        activity: Activity?,
        roomId: Int,
        callback: NetworkCallbacks.JsonObjectCallback
    ) {
        val builder = HttpClientFactory.newDefaultClient().request()
            .url("https://survey.service.example/kglive_rs_survey/satisfaction_survey/getLiveAnswerConfig")
            .requestType(HttpRequestType.LIVE_ANSWER_CONFIG)
        val map = HashMap<String, Any>()
        // The user id is sent whatever the login state; pid, which carries the same value, and
        // token are added only when logged in.
        map["kugouId"] = GlobalUser.getKugouId().toString()
        map["appid"] = AppConstants.APP_ID.toString()
        map["platform"] = AppConstants.PLATFORM
        map["version"] = AppRouter.getVersionCode()
        map["roomId"] = roomId
        if (GlobalUser.isLoggedIn()) {
            map["pid"] = GlobalUser.getKugouId().toString()
            map["token"] = GlobalUser.getToken()
        }
        val request = builder.params(map)
        if (activity != null) request.tag(activity.javaClass)
        request.enqueue(callback)
    }
}
