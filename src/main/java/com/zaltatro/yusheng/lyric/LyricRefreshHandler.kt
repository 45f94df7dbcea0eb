package com.zaltatro.yusheng.lyric

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.worker.MessageHandler
import com.zaltatro.common.worker.TimerMessage
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.lyric.LyricController
import com.zaltatro.framework.service.playback.PlaybackServiceUtil

object LyricRefreshHandler {
    private var hasLyric = false
    private var powerManager: PowerManager? = null
    private var lastPositionMs = 2147483648L
    private var tick = 0
    private var lyric: LyricController? = null
    private var active = false
    private var started = false
    private var paused = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun reset() {
        this.tick = 0
        this.active = false
        this.started = false
        this.stopRefresh()
    }

    fun onVisibilityChanged(flag: Boolean) {
    }

    private val refreshHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what != 0) return

                lyric?.seekTo(msg.arg1.toLong())
                lyric?.refresh()
            }
        }


    fun startLyricRefresh(lyricController: LyricController?) {
        lyric = lyricController
        lastPositionMs = 2147483648L
        started = true

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YSLyricRefreshHandle robin" +
                        "lyric",
                (("startLyricRefresh 开始刷新歌词。isKuqunLiveNeedLyric:" +
                        PlaybackServiceUtil.isKuqunLiveNeedLyric())
            )
            )
        }

        scheduleRefresh(60L)
    }

    fun stopRefresh() {
        timer.cancel(0)
    }

    fun setHasLyric(hasLyric: Boolean) {
        this.hasLyric = hasLyric
        this.paused = false
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) {
            mainHandler.post(PauseRunnable)
        }
    }

    private fun getPowerManager(): PowerManager? {
        if (this.powerManager == null) {
            this.powerManager =
                AppContext.get().getSystemService("power") as PowerManager
        }
        return this.powerManager
    }

    private fun pollPosition() {
        try {
            if (!this.started) return

            if (this.tick++ > 40) {
                this.tick = 0
                val powerManager = getPowerManager()
                if (powerManager != null && powerManager.isScreenOn) return
            }

            if (!this.hasLyric) return

            val positionMs = PlayerCommander.getPlayerPosition().toLong()
            val validPositionMs = if (this.lastPositionMs == positionMs) {
                return
            } else if (positionMs < 0) 0L else positionMs

            this.lastPositionMs = positionMs

            this.refreshHandler.obtainMessage(0, validPositionMs.toInt(), 0).sendToTarget()
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        } catch (e: OutOfMemoryError) {
            KgLog.ignoreThrowable(e)
        }
    }


    private fun scheduleRefresh(delay: Long) {
        if (!this.started) return

        timer.cancel(0)
        timer.schedule(0, delay)
    }

    class RefreshTimer(name: String) : MessageHandler(name) {
        override fun onMessage(msg: TimerMessage) {
            if (msg.what != 0) return

            LyricRefreshHandler.pollPosition()
            LyricRefreshHandler.scheduleRefresh(60L)
        }
    }

    private val timer = RefreshTimer(LyricRefreshHandler::class.java.name)


    /**
     * 停止歌词
     */
    object PauseRunnable : Runnable {
        override fun run() {
            try {
                if (paused) {
                    lyric?.stop()
                }
            } catch (e: Exception) {
                KgLog.ignoreThrowable(e)
            }
        }
    }
}
