/*
 * Sends a POST asking the server whether a user is a target user for a given source and star id,
 * and passes the parsed WxMinTargetUserEntity to the caller's callback. The constructor fixes the
 * timeout once for each instance. Each checkTargetUser call builds a fresh parameter map and a new
 * client from HttpClientFactory.newLongClient(), so one checker can be reused.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import android.app.Activity
import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.util.HashMap

/**
 * Checker for wx user.
 */
class WxTargetUserChecker {

    @JvmOverloads
    constructor(timeoutMillis: Long = 10000L) {
        this.timeoutMillis = timeoutMillis
    }

    fun checkTargetUser(
        context: Context?, sourceFrom: String, starKugouId: Long,
        callback: ObjectCallback<WxMinTargetUserEntity>
    ) {
        val params: MutableMap<String, Any> = HashMap()
        val androidID: String = AppFacade.getAndroidId()
        params["kfd"] = androidID
        params["source"] = sourceFrom
        params["starKugouId"] = starKugouId
        // Only an Activity context passes its class on to the client; any other context, or null,
        // sends null.
        val activityClass: Class<out Activity>? =
            if (context is Activity) context.javaClass else null
        HttpClientFactory.newLongClient()
            .setUrl("https://service.example/biz/wxcommon/recall/checkTargetUser")
            .setMode(0)
            .post()
            .setParams(params)
            .setTimeout(timeoutMillis)
            .setConfigKey(HttpRequestType.WX_CHECK_TARGET_USER)
            .setActivityClass(activityClass)
            .execute(callback)
    }

    private val timeoutMillis: Long
}
