/*
 * Polls PR gift progress from the server on the main looper and keeps the latest result for
 * lookups. Gift ids are collected first, without duplicates. startProgressPolling sends one
 * request at once and schedules message 1. Each time that message is handled, it sends another
 * request and schedules itself again, until stopProgressPolling removes it. Each successful
 * response replaces currentEntity and is posted on EventBus2; the polling interval and
 * findProgressDetail both read that entity.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.PrGiftDetail
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.PrGiftEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * @title PR礼物接口进度信息拉取类
 */
@Suppress("unused")
object PrGiftProgressHelper {

    /**
     * Latest successful response; null until the first success.
     */
    private var currentEntity: PrGiftEntity? = null
    /**
     * Stored as strings so they can be joined into the comma-separated prGiftIds parameter.
     */
    private val progressGiftIds: MutableList<String> = mutableListOf()
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            when (msg.what) {
                1 -> {
                    requestProgressInfo()
                    // The interval is read again on every tick, so an interval from a new response
                    // applies from the next cycle.
                    handler.sendEmptyMessageDelayed(1, getProgressIntervalTime() * 1000L)
                }
                else -> false
            }
        })
    }

    fun addGiftId(giftId: Int) {
        if (!progressGiftIds.contains(giftId.toString())) {
            progressGiftIds.add(giftId.toString())
        }
    }

    fun startProgressPolling() {
        // With no gift ids, no request is sent and no loop starts.
        if (progressGiftIds.size > 0) {
            requestProgressInfo()
            // Pending ticks are removed first, so calling start again does not run two loops side
            // by side.
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, (getProgressIntervalTime() * 1000).toLong())
        }
    }

    fun stopProgressPolling() {
        handler.removeMessages(1)
    }

    private fun requestProgressInfo() {
        if (progressGiftIds.size > 0) {
            HttpClientFactory.newDefaultClient()
                .url("https://gift-api.example/mfx-gift/pr-gift/batch/progress/info")
                .params(StandardParams.putAllStandardParams(JSONObject()))
                .param("roomId", LiveRoomStateHelper.getRoomId())
                .param("prGiftIds", progressGiftIds.joinToString(","))
                .configKey(FxConfigKey("api.fx.fragment_gift.progress_info", ""))
                .get()
                .request(ProgressInfoCallback())
        }
    }

    fun getProgressIntervalTime(): Int {
        // The value is in seconds and callers multiply it by 1000: 1 becomes 2, 30 stays 30, and a
        // missing entity or field gives 15.
        return currentEntity?.progressIntervalTime?.coerceAtLeast(2) ?: 15
    }

    /**
     * Returns null before any successful response or when no entry has this id.
     */
    fun findProgressDetail(prGiftId: Int): PrGiftDetail? =
        currentEntity?.progressInfoList?.firstOrNull {
            it.prGiftId == prGiftId
        }

    /**
     * PR礼物进度信息请求回调
     */
    class ProgressInfoCallback : NetworkCallbacks.ObjectCallback<PrGiftEntity>() {
        override fun onSuccess(entity: PrGiftEntity?) {
            updateEntity(entity)
        }

        override fun onNetworkError() {}
        /**
         * Failures keep the previous entity, and the scheduled loop goes on regardless.
         */
        override fun onFail(errorCode: Int?, errorMessage: String?) {}

        fun updateEntity(entity: PrGiftEntity?) {
            // A null success body is ignored, so no event is posted.
            entity ?: return
            currentEntity = entity
            EventBus2.getDefault().post(currentEntity)
        }
    }
}
