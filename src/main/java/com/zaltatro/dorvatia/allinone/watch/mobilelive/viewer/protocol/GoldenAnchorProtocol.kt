/*
 * Asks the server whether an anchor is a gold star and keeps each answer in memory. queryGoldStar
 * wraps the caller's callback in GoldStarCallback, which stores the returned status in statusCache
 * before forwarding. As a result, isGoldStar can answer synchronously only for ids whose query has
 * already succeeded. Entries have no expiry and last as long as the object.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GoldStarEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object GoldenAnchorProtocol {
    private const val TAG = "GoldenAnchorProtocol"
    private const val GF_GOLD_ANCHOR_QUERY =
        "https://api.service.example/platform/rewardtask/rewardTaskService/goldStar/isGold"

    /** 金牌主播状态缓存，key 为 kugouId */
    private val statusCache = mutableMapOf<Long, Boolean?>()

    /**
     * Returns true only for a stored true; unknown ids and ids stored with a null status both give
     * false.
     */
    fun isGoldStar(kugouId: Long): Boolean {
        return statusCache.run {
            if (!containsKey(kugouId)) false else {
                get(kugouId) ?: false
            }
        }
    }

    fun queryGoldStar(kugouId: Long, source: Int, callback: ResponseCallback<GoldStarEntity?>) {
        // The log string is built only when logging is enabled.
        if (AppLog.printLog) {
            AppLog.debug(TAG, "request golden anchor, kugouId: $kugouId")
        }
        HttpClientFactory.newEncodeClient().request()
            .requestType(HttpRequestType.GOLD_STAR)
            .url(GF_GOLD_ANCHOR_QUERY)
            .param("kugouId", kugouId)
            .param("source", source)
            .enqueue(GoldStarCallback(kugouId, callback))
    }

    private class GoldStarCallback(
        private val kugouId: Long, private val callback: ResponseCallback<GoldStarEntity?>
    ) : ResponseCallback<GoldStarEntity?> {
        override fun onSuccess(response: NetResponse<GoldStarEntity?>?) {
            if (AppLog.printLog) {
                val statusLog = "onSuccess, code = ${response?.body?.code}, msg = ${response?.body?.msg}" +
                        ", goldStar = ${response?.body?.data?.status}"
                AppLog.debug(TAG, statusLog)
            }
            // The cache changes only when both body and data are present; a success without data
            // keeps the previous entry. The caller's callback is called either way.
            response?.body?.data?.let {
                statusCache[kugouId] = it.status
            }
            return callback.onSuccess(response)
        }

        /**
         * Failures leave statusCache untouched, so an earlier answer for this id keeps being
         * returned.
         */
        override fun onFailure(response: NetResponse<GoldStarEntity?>?) {
            if (AppLog.printLog) {
                val statusLog = "onSuccess, code = ${response?.body?.code}, msg = ${response?.body?.msg}" +
                        ", goldStar = ${response?.body?.data?.status}"
                AppLog.error(TAG, statusLog)
            }
            return callback.onFailure(response)
        }
    }
}
