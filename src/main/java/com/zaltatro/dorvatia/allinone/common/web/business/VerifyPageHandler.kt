/*
 * Opens a risk-control verification web page for an eventId and later passes its outcome back to
 * the page that asked. handle builds the URL from the configured host (or the built-in default),
 * the eventId and, in the host app, a "/dorvatia" suffix. It stores a StatusCallback and routes to
 * the page. The handler registers on the EventBus when it is created. Each CommonVerifyResultEvent
 * then sends {"status": n} through the stored callback, until reset clears it and unregisters.
 */
package com.zaltatro.dorvatia.allinone.common.web.business

import com.zaltatro.android.app.verify.CommonVerifyResultEvent
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.web.BridgeHandler
import com.zaltatro.dorvatia.allinone.common.web.WebCallback
import de.greenrobot.event.EventBus
import org.json.JSONObject

class VerifyPageHandler : BridgeHandler() {
    /**
     * Keeps the request type, callback name and adapter of the latest request, so that a result
     * arriving later is addressed to it.
     */
    private class StatusCallback (private val requestId: Int, private val callbackName: String, private val jsAdapter: WebCallback) {
        fun sendStatus(status: Int) {
            val json: JSONObject? = JSONObject()
            json!!.put("status", status)
            jsAdapter.sendResult(requestId, json.toString(), callbackName, false)
        }

    }

    /**
     * Only one pending request is held; a second handle call overwrites it, so only the newest
     * caller receives later results.
     */
    private var mStatusCallback: StatusCallback? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun handle(type: Int, jsonObject: JSONObject, callBack: String?, jsAdapter: WebCallback) {
        if (callBack == null) {
            return
        }
        if (jsonObject.has("eventId")) {
            val eventId: String? = jsonObject.optString("eventId", "")
            var host: String? = FxConfigManager.getInstance().getConfigValue(HttpRequestType.VERIFY_H5_URL)
            // A null or empty config value falls back to the built-in host.
            if (host == null || host!!.isEmpty()) {
                host = "https://h5.verify.example/apps/verify/dist/#/index/"
            }

            // Example: host H and eventId "abc" give H + "abc", or H + "abc/dorvatia" in the host
            // app.
            val url: String? =
                host + eventId + if (CoreProvider.isHostApp()) "/dorvatia" else ""
            mStatusCallback = StatusCallback(type, callBack, jsAdapter)
            DorvatiaRouter.showH5RiskControlPage(jsAdapter.getActivity(), url)
        } else {
            // A request without eventId gets an error on its callback instead of a page.
            jsAdapter.reportError(type, callBack)
        }
    }

    /**
     * EventBus calls this by its method name on the main thread. A null event is reported as
     * status 0, and nothing is sent while no request is pending.
     */
    fun onEventMainThread(event: CommonVerifyResultEvent?) {
        mStatusCallback?.sendStatus(if ((event != null)) event!!.status else 0)
    }

    override fun reset() {
        super.reset()
        mStatusCallback = null
        // After this no events arrive; registration happens only in init, so a reused instance
        // stays unregistered.
        EventBus.getDefault().unregister(this)
    }
}
