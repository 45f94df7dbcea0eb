package com.zaltatro.dorvatia.modul.mainframe.helper

import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.core.modul.livehall.entity.LiveHallOfficialRecommendListEntity

/**
 * Ticks for the official recommendation card shown on the home list: after every refresh interval
 * (config fx_official_recommend_refresh_interval, in seconds; 0 or less means no refresh) the
 * listener is told to refresh the entity it was started with, until cancel is called.
 */
class OfficialRecommendRefresher {

    interface OfficialRecommendRefreshListener {
        fun onRefresh(entity: LiveHallOfficialRecommendListEntity?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    fun start(entity: LiveHallOfficialRecommendListEntity?, listener: OfficialRecommendRefreshListener?) {
        cancel()
        val intervalMs = FAConstant.getIntConfig(INTERVAL_KEY) * 1000L
        if (listener == null || intervalMs <= 0) {
            return
        }
        val tick = object : Runnable {
            override fun run() {
                listener.onRefresh(entity)
                // A listener may cancel from onRefresh; the next tick is posted only if it did not.
                if (task === this) {
                    handler.postDelayed(this, intervalMs)
                }
            }
        }
        task = tick
        handler.postDelayed(tick, intervalMs)
    }

    fun cancel() {
        task?.let { handler.removeCallbacks(it) }
        task = null
    }

    companion object {
        private val INTERVAL_KEY = FAConstantKey("fx_official_recommend_refresh_interval", 0)
    }
}
