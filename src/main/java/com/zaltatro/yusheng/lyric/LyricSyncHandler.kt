/*
 * Polls a song player every 100 ms on a worker thread and keeps a lyric controller in step with
 * it. Each tick reads position, duration and current index, reports the position for the queued
 * song, and hands a LyricPitchInfo to the main thread. The main thread seeks the controller to
 * position plus offset, refreshes it and posts the info on EventBus. start must run before ticks
 * do anything, and stop ends the loop.
 */
package com.zaltatro.yusheng.lyric

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.song.entity.LyricPitchInfo
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderUtils
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper
import com.zaltatro.common.worker.TimerMessage
import com.zaltatro.common.worker.MessageHandler
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.lyric.LyricController
import de.greenrobot.event.EventBus

object LyricSyncHandler {

    private var syncing = false
    private var offsetMs = 0L
    private var lyricPlayer: LyricController? = null
    private var lyricSource: IKuqunSongPlayerWrapper? = null

    // Message 2 carries a sync result from the ticker thread to the main thread.
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 2) {
                dispatchLyricEntity(msg.obj as LyricPitchInfo?)
            }
        }
    }
    private val syncTicker = LyricSyncTicker(javaClass.name)

    fun start(startOffsetMs: Long, controller: LyricController?, source: IKuqunSongPlayerWrapper?) {
        syncing = true
        offsetMs = startOffsetMs
        lyricPlayer = controller
        lyricSource = source
        // The first tick fires after 100 ms; after that the ticker reschedules itself, giving a
        // steady 100 ms poll.
        scheduleSync(100L)
    }

    fun stop() {
        syncing = false
        syncTicker.cancel(1)
    }

    fun release() {
        stop()
        // Unlike stop, this also drops sync results already queued, so no seek runs after release.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun scheduleSync(delayMs: Long) {
        if (!syncing) return
        // Cancelling first keeps at most one tick pending, so calling start twice does not double
        // the poll rate.
        syncTicker.cancel(1)
        syncTicker.schedule(1, delayMs)
    }

    private fun syncLyric() {
        try {
            // This is checked again on the ticker thread because stop may have run after this tick
            // was queued.
            if (!syncing) return
            val player = lyricSource ?: return
            val positionMs = player.position
            val durationMs = player.duration
            val realPitch = player.currentIndex
            if (KgLog.isLogEnabled()) {
                KgLog.logVerbose("YsOrderSongSyncHandle", "syncLyric playPositionMs:$positionMs playDurationMs:$durationMs  realPitch:$realPitch")
            }
            // The position is reported only when the group has songs; the lyric update is sent
            // either way.
            if (GroupStatusManager.getInstance().hasSongs()) {
                reportPlayPosition(positionMs, GroupStatusManager.getInstance().songQueue.songOrderId)
            }
            val entity = LyricPitchInfo()
            entity.playDurationMs = durationMs
            entity.playPositionMs = positionMs
            entity.realPitch = realPitch
            mainHandler.obtainMessage(2, entity).sendToTarget()
        } catch (e: Exception) {
            // Failures are swallowed so the ticker still schedules the next poll.
            KgLog.ignoreThrowable(e)
        } catch (e2: OutOfMemoryError) {
            KgLog.ignoreThrowable(e2)
        }
    }

    private fun reportPlayPosition(positionMs: Long, songId: Long) {
        SongOrderUtils.sendSeekCommand(positionMs, songId)
    }

    private fun dispatchLyricEntity(b1: LyricPitchInfo?) {
        if (b1 == null) return
        // For example, 2000 ms played with a 300 ms offset seeks to 2300 ms.
        val adjustedMs = b1.playPositionMs + offsetMs
        lyricPlayer?.seekTo(adjustedMs)
        lyricPlayer?.refresh()
        EventBus.getDefault().post(b1)
    }

    // Message 1 syncs once and schedules the next sync.
    private class LyricSyncTicker(threadName: String) : MessageHandler(threadName) {
        override fun onMessage(msg: TimerMessage) {
            if (msg.what == 1) {
                LyricSyncHandler.syncLyric()
                LyricSyncHandler.scheduleSync(100L)
            }
        }
    }
}
