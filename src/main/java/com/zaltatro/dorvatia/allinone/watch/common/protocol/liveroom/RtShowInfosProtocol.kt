/*
 * Fetches real-time show info for a set of kugou ids through a GET on the long client, and the raw
 * response string goes to the caller's callback. The ids travel as one comma-joined parameter. The
 * red type comes from RedTypeConfig and streamMode comes from getStreamMode.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class RtShowInfosProtocol {

    fun requestRtShowInfos(cid: Int, kugouIds: Collection<Long>?, style: Int, callback: NetworkCallbacks.BaseStringCallback) {
        HttpClientFactory.newLongClient()
            .url("https://live-show.example/mfx-rt-show/cdn/mo/show/rtInfosV2").get()
            .configKey(rtShowConfigKey)
            .param("redType", RedTypeConfig.getRedType())
            .param("cid", cid)
            .param("kugouIds", joinKugouIds(kugouIds))
            .param("streamMode", getStreamMode(cid))
            .param("style", style)
            .execute(callback)
    }

    /**
     * Joins the ids with commas and no trailing comma. For example, [11, 22, 33] gives "11,22,33",
     * and null or empty gives an empty string.
     */
    private fun joinKugouIds(kugouIds: Collection<Long>?): String {
        if (kugouIds.isNullOrEmpty()) {
            return ""
        }
        return StringBuilder().apply {
            for (id in kugouIds) {
                append(id)
                append(",")
            }
            // Drops the final comma. Empty input has already returned, so the builder is never
            // empty at this point.
            if (length > 0) {
                delete(length - 1, length)
            }
        }.toString()
    }

    /**
     * Returns 0 for every cid.
     */
    private fun getStreamMode(cid: Int): Int {
        return 0
    }

    companion object {
        /**
         * Built here rather than taken from HttpRequestType, and shared by every instance through
         * the companion object.
         */
        private val rtShowConfigKey: FxConfigKey = FxConfigKey("api.fx.rt_show.show_rtInfosV2", "")
    }
}
