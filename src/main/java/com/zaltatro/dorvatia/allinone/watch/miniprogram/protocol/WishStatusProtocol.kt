/*
 * Requests wish status by posting platId and the user's id, with appId and timestamp headers. It
 * clears the inherited requiresAuth flag at construction. Each call then binds the activity,
 * builds the body and posts through postWithHeaders, using the config key from getConfigKey.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import org.apache.http.Header
import org.apache.http.message.BasicHeader
import org.json.JSONException
import org.json.JSONObject

class WishStatusProtocol : BaseMiniProgramProtocol() {

    private val wishStatusPath = "/fxservice/miniprogram/inner/wish/status"

    init {
        // This is set in init, so the flag is already false before requestWishStatus runs.
        requiresAuth = false
    }

    fun requestWishStatus(activity: Activity?, callback: NetworkCallbacks.JsonObjectCallback?) {
        bindActivity(activity)
        val params = JSONObject().apply {
            try {
                put("platId", 7)
                // When the id is 0 or negative, return@apply leaves the block early. For example,
                // id 0 gives a body that holds platId alone.
                put("starKgId", GlobalUser.getKugouId().takeIf { it > 0 } ?: return@apply)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // The inherited appId is read once, so the header and the post call receive the same
        // value.
        val appId = appId
        val headers = arrayOf<Header>(
            BasicHeader("appId", appId),
            BasicHeader("time", System.currentTimeMillis().toString())
        )
        postWithHeaders(appId, baseUrl + wishStatusPath, headers, params, callback)
    }

    override fun getConfigKey(): FxConfigKey = HttpRequestType.MINI_PROGRAM_WISH_STATUS
}
