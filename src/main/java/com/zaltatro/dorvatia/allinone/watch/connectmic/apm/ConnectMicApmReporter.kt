/*
 * Records apply-mic and connect-mic outcomes as APM rate samples. Each function starts a rate on
 * the matching ApmDataEnum entry with success true or false, adds string parameters, then calls
 * end. Apply reports also attach the request URL from FxConfigManager, with a fixed fallback when
 * the config is empty. Failure reports add a te tag and an fs code, and connect failures also add
 * a position.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic.apm

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType

object ConnectMicApmReporter {

    /**
     * 发起上麦
     */
    fun reportApplyMicStart(offline: Long) {
        // startRate(true) pairs with state 1 and startRate(false) with state 0, so both values
        // must change together.
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.startRate(true)
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("state", 1.toString())
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("offline1", offline.toString())
        var url =
            FxConfigManager.getInstance().getConfigValue(HttpRequestType.USER_VOICE_LINK_REQUEST)
        // TextUtils.isEmpty treats null and empty alike, so a missing config entry also falls back
        // to the fixed URL.
        if (TextUtils.isEmpty(url)) {
            url = "https://api.service.example/soa/uservoice/link/request"
        }
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("interfaceurl", url)
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.end()
    }

    /**
     * 发起上麦失败
     */
    fun reportApplyMicFailure(offline: Long, fs: Int) {
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.startRate(false)
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("state", 0.toString())
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("offline1", offline.toString())

        var url =
            FxConfigManager.getInstance().getConfigValue(HttpRequestType.USER_VOICE_LINK_REQUEST)
        if (TextUtils.isEmpty(url)) {
            url = "https://api.service.example/soa/uservoice/link/request"
        }
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("interfaceurl", url)
        // te is E3 for apply failures and E1 for connect failures; fs carries the caller's code as
        // a decimal string.
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("te", "E3")
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.addParams("fs", fs.toString())
        ApmDataEnum.APM_APPLY_MIC_FAIL_RATE.end()
    }

    /**
     * 连麦成功
     */
    fun reportConnectMicStart(offline: Long) {
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.startRate(true)
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("state", 1.toString())
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("offline1", offline.toString())
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.end()
    }

    /**
     * 连麦失败
     */
    fun reportConnectMicFailure(offline: Long, position: String, fs: Int) {
        // Connect reports carry no URL; position is added exactly as given.
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.startRate(false)
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("state", 0.toString())
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("offline1", offline.toString())
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("te", "E1")
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("position", position)
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.addParams("fs", fs.toString())
        ApmDataEnum.APM_CONNECT_MIC_FAIL_RATE.end()
    }
}
