/*
 * Records one performance trace per song start under a fixed key, and the active flag allows only
 * one open trace at a time. start opens the trace with the song hash and schedules a 20-second
 * timeout that finishes it as failed. While a trace is open, the realtime calls add attributes to
 * it. finish or reportFailure closes the trace and cancels the timeout, and cancel is
 * reportFailure with a fixed code.
 */
package com.zaltatro.yusheng.player

import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.apm.auto.BaseApmTracer
import com.zaltatro.common.utils.KgLog
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import java.util.concurrent.TimeUnit

object PlayerApmReporter {
    private val TAG = "PlayerApmUtil"

    private var position = 0
    private var active = false
    private var timeoutSubscription: Subscription? = null
    private val apmKey: String = "111691"

    // Reports a failed trace when the 20 second wait runs out.
    private object StopOnTimeout : Action1<String?> {
        override fun call(hash: String?) {
            finish(false, "101")
        }

    }

    fun start(song: FxSongEntity?) {
        // A call is refused, and only logged, when a trace is already open or when the song or its
        // hash is null or empty.
        if (active || song?.playMusicHash.isNullOrEmpty()) {
            KgLog.log(TAG, "不支持多线程或空hash" + song?.playMusicHash, 2)
            return
        }

        BaseApmTracer.getDefault().startTrace(apmKey)
        BaseApmTracer.getDefault().addAttribute(apmKey, "hash", song?.playMusicHash ?: "null")
        // Drops any earlier timer before scheduling a new one, so a leftover timeout cannot end
        // this trace.
        timeoutSubscription?.unsubscribe()
        timeoutSubscription = Observable.just(song?.playMusicHash)
                .delay(20, TimeUnit.SECONDS)
                .subscribe(StopOnTimeout)

        // finish reports position as the failure position.
        position = 1
        active = true
    }

    fun reportRealtime1(isReportPrev: Boolean) {
        if (!active) {
            KgLog.log(TAG, "非正常调用", 2)
            return
        }
        BaseApmTracer.getDefault().addAttribute(apmKey, "realtime1", if (isReportPrev) "1" else "2")
    }

    fun reportRealtime2(isRealtime2: Boolean) {
        if (!active) {
            KgLog.log(TAG, "非正常调用", 2)
            return
        }
        BaseApmTracer.getDefault().addAttribute(apmKey, "realtime2", if (isRealtime2) "1" else "2")
    }

    fun reportProgress(progress: Int) {
        if (!active) {
            KgLog.log(TAG, "非正常调用", 2)
            return
        }
    }

    @Synchronized
    fun finish(success: Boolean, fs: String?) {
        if (!active) {
            KgLog.log(TAG, "非正常调用", 2)
            return
        }

        active = false
        timeoutSubscription?.unsubscribe()
        BaseApmTracer.getDefault().addAttribute(apmKey, "state", if (success) "1" else "0")
        if (!success) {
            BaseApmTracer.getDefault().addAttribute(apmKey, "fs", fs ?: "-1")
            BaseApmTracer.getDefault().addAttribute(apmKey, "position", position.toString())
            BaseApmTracer.getDefault().addAttribute(apmKey, "te", "E3")
        }
        BaseApmTracer.getDefault().stopTrace(apmKey)
    }

    /**
     * Does not check active but clears it, so a later finish only logs and a new start is
     * accepted.
     */
    fun reportFailure(fs: String) {
        active = false
        timeoutSubscription?.unsubscribe()
        BaseApmTracer.getDefault().addAttribute(apmKey, "state", "0")
        BaseApmTracer.getDefault().addAttribute(apmKey, "fs", fs)
        // Writes a fixed position 01 and te E6 instead of the stored position and E3 that finish
        // reports.
        BaseApmTracer.getDefault().addAttribute(apmKey, "position", "01")
        BaseApmTracer.getDefault().addAttribute(apmKey, "te", "E6")
        BaseApmTracer.getDefault().stopTrace(apmKey)
    }

    fun cancel() {
        // Closes the trace as a failure with code 02.
        reportFailure("02")
    }
}
