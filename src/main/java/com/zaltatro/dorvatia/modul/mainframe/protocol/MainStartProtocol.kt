/*
 * Keeps the pending start report's RequestHandle in the companion object. request cancels any
 * earlier pending report before it stores the new handle, and each of the three callback outcomes
 * clears the handle again.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * Tells the server that the main frame has started. One request runs at a time; cancel drops the
 * pending one (the main frame calls it when it is destroyed).
 */
class MainStartProtocol {

    companion object {
        /**
         * Plain mutable state with no locking, shared by every caller; null means no report is
         * pending.
         */
        private var handle: RequestHandle<*>? = null

        @JvmStatic
        fun request() {
            // Cancelling first means that two quick calls leave one report pending instead of two.
            cancel()
            handle = HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/main/start/report")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .setConfigKey(FxConfigKey("api.fx.main.start.report"))
                .execute(object : BaseStringCallback() {
                    override fun onSuccess(json: String?) {
                        handle = null
                    }

                    override fun onFail(code: Int?, msg: String?) {
                        handle = null
                    }

                    override fun onNetworkError() {
                        handle = null
                    }
                })
        }

        @JvmStatic
        fun cancel() {
            handle?.cancel()
            // Cleared even if the handle's cancel does nothing, so the next request starts from
            // null.
            handle = null
        }
    }
}
