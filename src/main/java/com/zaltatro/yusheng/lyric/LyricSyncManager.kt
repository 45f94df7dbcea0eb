package com.zaltatro.yusheng.lyric

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusLyricInfo
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper
import com.zaltatro.common.worker.MessageHandler
import com.zaltatro.common.worker.TimerMessage
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.lyric.LyricController
import de.greenrobot.event.EventBus

/**
 * 歌词同步管理类
 *
 */
object LyricSyncManager {
    private var syncing = false
    private var offsetMs = 0L
    private var lyricData: LyricController? = null
    private var lyricSource: IKuqunSongPlayerWrapper? = null


    fun start(offset: Long, lyricController: LyricController?, source: IKuqunSongPlayerWrapper?) {
        this.syncing = true
        this.offsetMs = offset
        this.lyricData = lyricController
        this.lyricSource = source
        this.scheduleSync(100L)
    }

    fun stop() {
        this.syncing = false
        timer.cancel(1)
    }

    fun release() {
        this.stop()
        handler.removeCallbacksAndMessages(null)
    }

    private fun scheduleSync(delay: Long) {
        if (!syncing) return

        timer.cancel(1)
        timer.schedule(1, delay)
    }


    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != 2) return
            dispatchLyric(msg.obj as ChorusLyricInfo?)
        }
    }


    /**
     * Schedule
     */
    class SyncTimer(name: String) : MessageHandler(name) {
        override fun onMessage(msg: TimerMessage) {

            if (msg.what != 1) return

            syncLyric()
            scheduleSync(100L)
        }
    }

    private val timer: SyncTimer = SyncTimer(LyricSyncManager::class.java.name)


    private fun syncLyric() {
        try {
            if (!this.syncing) return

            val res = this.lyricSource ?: return

            val playPositionMs = res.position
            val playDurationMs = res.duration
            val realPitch = res.currentIndex

            if (KgLog.isLogEnabled()) {
                KgLog.logVerbose(
                    "",
                    ("syncLyric playPositionMs:" + playPositionMs + " playDurationMs:" + playDurationMs + "  realPitch:" + realPitch)
                )
            }

            val lyricInfo = ChorusLyricInfo(playPositionMs, playDurationMs, realPitch)

            if (KtvChorusManager.getInstance().isHost(UserInfoHelper.getUserId())) {
                reportPitch(playPositionMs, realPitch)
            }


            this.handler.obtainMessage(2, lyricInfo).sendToTarget()
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        } catch (e: OutOfMemoryError) {
            KgLog.ignoreThrowable(e)
        }
    }

    private fun reportPitch(playPositionMs: Long, realPitch: Int) {
        KtvChorusHelper.sendStateMsg(playPositionMs, realPitch)
    }

    private fun dispatchLyric(lyricInfo: ChorusLyricInfo?) {
        if (lyricInfo == null) return

        this.lyricData?.seekTo(lyricInfo.playPositionMs + offsetMs)
        this.lyricData?.refresh()

        EventBus.getDefault().post(lyricInfo)
    }
}
