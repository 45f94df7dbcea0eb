/*
 * Lets a web page trigger a vibration pattern chosen by vibrationType, through a
 * VibratorForH5Helper created on first use. Each time the helper reports that it vibrated, an
 * empty result is sent to the callback. reset passes through to the helper.
 */
package com.zaltatro.dorvatia.allinone.common.web.business

import com.zaltatro.dorvatia.allinone.common.utils.VibratorForH5Helper
import com.zaltatro.dorvatia.allinone.common.web.BridgeHandler
import com.zaltatro.dorvatia.allinone.common.web.WebCallback
import org.json.JSONObject

class VibrateHandler : BridgeHandler() {
    private val vibratorForH5Helper by lazy { VibratorForH5Helper() }

    override fun handle(type: Int, jsonObject: JSONObject, callBack: String?, jsAdapter: WebCallback) {
        val vibrationType: Int = jsonObject.optInt("vibrationType", 0)
        // A missing or non-positive vibrationType does nothing and sends no reply.
        if (vibrationType > 0) {
            vibratorForH5Helper.vibrate(vibrationType, object : VibratorForH5Helper.VibratorCallback {

                override fun onVibrate() {
                    if (null != callBack) {
                        jsAdapter.sendResult(type, "", callBack, false)
                    }
                }
            })
        }
    }

    override fun reset() {
        super.reset()
        // If handle never ran, reading the lazy property here creates the helper just to reset it.
        vibratorForH5Helper.reset()
    }
}
