/*
 * Queries a user's account-cancel status over HTTP and reports the result through a
 * ResponseCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.service

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest
import com.zaltatro.dorvatia.allinone.common.network.http.FAUrlConfigKeys
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

class AccountCancelStatusApi(context: Context) : BaseHttpRequest(context) {

    override fun getConfigKey(): FxConfigKey = FAUrlConfigKeys.api_fx_mfx_user_getAccountCancelStatus

    init {
        // Set at construction, before any query can run, because the query below supplies a full
        // address of its own.
        setNeedBaseUrl(false)
    }

    /**
     * Sends a GET with kugouId as its only parameter and returns at once, and the result reaches
     * callback. The key from getConfigKey is sent with the request.
     */
    fun queryAccountCancelStatus(kugouId: Long, callback: ResponseCallback<*>) {
        val params = JSONObject().apply {
            try {
                put("kugouId", kugouId)
            } catch (e: Exception) {
                // ignore
            }
        }
        HttpClientFactory.newDefaultClient()
            .url("https://api.service.example/mfx-user/cdn/user/getAccountCancelStatus")
            .configKey(getConfigKey())
            .params(params)
            .get()
            .request(callback)
    }
}
