/*
 * Fetches castle PK remind data for the logged-in user with one HTTP call, choosing the host by
 * app type and sending the login params. It returns null when the user is not logged in, or when
 * building or sending the request throws.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.AppRuntime

class RemindRequest(context: Context) : BaseHttpRequest(context) {

    fun requestRemind(callback: NetworkCallbacks.ObjectCallback<RespGetRemind>): RequestHandle<*>? {
        if (!GlobalUser.isLogin()) {
            return null
        }
        // Partner and secondary apps use a different host than the main app (as in ServerUrls).
        val host = if (AppRuntime.isPartnerApp() || AppRuntime.isSecondaryApp()) {
            "https://service-b.example/fxservice/wbgame/fortress/quest/getRemind"
        } else {
            "https://service-a.example/fxservice/wbgame/fortress/quest/getRemind"
        }
        // A null from getLoginParams fails the !! check inside this try, so it also ends in a null
        // return rather than a crash.
        return try {
            HttpClientFactory.newDefaultClient()
                .url(host)
                .type(HttpRequestType.CASTLE_PK_GET_REMIND)
                .build()
                .params(getLoginParams()!!)
                .execute(callback)
        } catch (e: Exception) {
            null
        }
    }
}
