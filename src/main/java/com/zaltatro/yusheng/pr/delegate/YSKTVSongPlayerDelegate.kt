/*
 * Switches a chat fragment's shared PlayerCommander between its own lyric-synced KTV player and
 * the background music player, driven by event-bus handlers for game state, song actions and song
 * selection. Those handlers funnel into startPlayback, enableFxPlayer and releaseFxPlayer, which
 * share the fields fxPlayerActive, chorusMode, fxPrimed and playbackPending under the instance
 * monitor. enableFxPlayer pauses background playback and registers the lyric source and a
 * play-state listener with PlayerCommander. releaseFxPlayer undoes those registrations, either on
 * the background executor or inline. The lyric source is chosen again on every access, and player
 * callbacks reach the delegate only through a weak reference.
 */
package com.zaltatro.yusheng.pr.delegate

import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.event.StopEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.FlagEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.TextEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.SongEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.SongSelectEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.SongUrlHelper
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongActionEvent
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper
import com.zaltatro.android.kuqun.lyric.LyricPositionListener
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.player.manager.PlayStateListener
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.framework.service.playback.PlaybackServiceUtil
import com.zaltatro.yusheng.lyric.ChorusLyricManager
import com.zaltatro.yusheng.lyric.LyricManager
import com.zaltatro.yusheng.lyric.LyricSource
import com.zaltatro.yusheng.model.GameInfoHolder
import com.zaltatro.yusheng.model.GameInfoState
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference

class YSKTVSongPlayerDelegate(fragment: KuQunChatFragment, contentView: View) :
    YSAbsComponentDelegate(fragment, contentView) {

    /**
     * Set at the end of enableFxPlayer and cleared by releaseFxPlayer; together with
     * PlayerCommander.isMemberOrderActive it decides whether either call is skipped.
     */
    private var fxPlayerActive = false
    /**
     * Recorded by startPlayback and applied by the next enableFxPlayer to the lyric manager and to
     * sendChorusRole.
     */
    private var chorusMode = false
    private var fxPrimed = false
    /**
     * Set by action 4; while true, the background release path resumes the fragment's player even
     * for chorus in an enabled group.
     */
    private var playbackPending = false

    /**
     * Created lazily and reused across repeated enables; releaseFxPlayer drops it, so the next
     * enable builds a fresh one.
     */
    private var playStateListener: KtvPlayStateListener? = null
    override fun onDestroy() {
        super.onDestroy()
        // The lyric manager is restarted first, then the default delayed release moves
        // unregistering onto the background executor.
        lyricManager.start()
        releaseFxPlayer()
    }

    fun onEventMainThread(event: GameInfoState) {
        // event.active is passed as isChanged, so an active state takes the release path, and
        // visible then picks an immediate delayed release over the release-and-resume path.
        startPlayback(event.active, event.visible, true, false)
    }

    fun onEventMainThread(event: GameInfoHolder) {
        startPlayback(event.active, event.visible, false, false)
    }

    fun onEventMainThread(event: SongActionEvent) {
        // Action 1 enables and plays or loads lyrics, 2 releases and may resume background music,
        // 3 only releases, and 4 marks a pending resume; any other value is ignored.
        when {
            event.action == 1 -> {
                startPlayback(isChanged = false, isPlayed = false, isPrimed = false, true)
                // The player is enabled before this check, so a null song leaves it enabled with
                // nothing loaded.
                val song = event.song ?: return
                if (event.isMySinging) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(
                            "YsOrderSongPlayDelegate",
                            "将要播放信息 hashKey:" + song.songHash + " accHash:" + song.accompanyHash
                        )
                    }
                    // Usually a no-op right after startPlayback, because enableFxPlayer returns
                    // early once it is active and a member order is active.
                    enableFxPlayer()
                   playSong(song)
                } else {
                    val lyricMgr = this.lyricManager
                    // Lyrics are loaded only when the non-chorus LyricManager is current; the
                    // chorus manager gets nothing here.
                    if (lyricMgr is LyricManager) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(
                                "YsOrderSongPlayDelegate",
                                "加载歌词:" + song.songHash + " " + song.duration
                            )
                        }
                        lyricMgr.loadLyric(
                            song.songHash,
                            song.songName,
                            song.singer,
                            1000L * song.duration,
                            0
                        )
                    }
                }
            }

            event.action == 2 -> {
                startPlayback(isChanged = true, isPlayed = false, isPrimed = false, true)
            }

            event.action == 3 -> {
                releaseFxPlayer()
            }
            event.action == 4 -> {
                synchronized(this) { playbackPending = true }
            }
        }
    }

    @Synchronized
    private fun startPlayback(
        isChanged: Boolean,
        isPlayed: Boolean,
        isPrimed: Boolean,
        isChorus: Boolean
    ) {
        // When the activity or fragment is unusable, the flags stay unchanged and nothing is
        // enabled or released.
        if (isActivityUnusable() || isFragmentUnusable()) {
            return
        }
        if (!isChanged) {
            chorusMode = isChorus
            fxPrimed = isPrimed
            playbackPending = false
            enableFxPlayer()
        } else {
            if (!isPlayed) {
                // A null or detached fragment makes this branch do nothing at all.
                fragment?.let {
                    if (!it.isDetached) {
                        if (
                            PlayerCommander.isMemberOrderActive() || fxPlayerActive
                        ) {
                            this.lyricManager.start()
                        }
                        // The teardown runs inline (no delay) because it is already off the main
                        // thread, and it locks the delegate so it cannot interleave with
                        // enableFxPlayer or another release.
                        BackgroundExecutor.getInstance().execute {
                            synchronized(this@YSKTVSongPlayerDelegate) {
                                releaseFxPlayer(false)
                                // Resume is skipped only when all three hold: chorus, group
                                // enabled and no pending flag; e.g. a chorus in an enabled group
                                // with playbackPending false keeps background music paused.
                                if (!isChorus || !GroupStatusManager.getInstance().isEnabled() || playbackPending) {
                                    it.resumePlayerIfNeeded()
                                }
                                this.playbackPending = false
                                EventBus.getDefault().post(StopEvent())
                            }
                        }
                    }
                }
            } else {
                releaseFxPlayer()
            }
        }
    }

    fun onEventMainThread(event: SongSelectEvent) {
        if (isActivityUnusable() || isFragmentUnusable()) return
        // autoPlay with a null song does nothing; a non-autoPlay selection stops the lyrics
        // instead.
        if (event.autoPlay) {
            event.song?.let {
                enableFxPlayer()
                playSong(it)
            }
        } else {
            stopFxPlayback()
        }


    }

    private fun playSong(song: FxSongEntity?){
        if (song != null) {
            // The accompaniment must resolve to a non-empty URL; otherwise SongEvent is posted for
            // the song and the lyric manager keeps running.
            if (!TextUtils.isEmpty(SongUrlHelper.resolveUrl(context, song.playAccHash))) {
                lyricManager.stop()
                try {
                    // A RemoteException from the order or the load is only logged, and the lyric
                    // manager stays stopped.
                    PlayerCommander.sendChorusOrder(KtvChorusManager.getInstance().selfSingType)
                    if (KgLog.isLogEnabled()) {
                        KgLog.logInfoDual("kuqunchorus", "准备播放歌曲 " + song.songName)
                    }
                    fxLyricCallback?.loadSong(song)
                } catch (ex: RemoteException) {
                    KgLog.logWarn("kuqunchorus", "loadSong failed: $ex")
                }
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("kuqunchorus", "歌曲仍然未缓存成功？")
                }
                EventBus.getDefault().post(SongEvent(song))
            }
        }
    }

    private fun stopFxPlayback() {
        lyricManager.stop()

        // A RemoteException here is swallowed without logging.
        try {
            fxLyricCallback?.play()
        } catch (ex: RemoteException) {
        }

    }

    @Synchronized
    private fun enableFxPlayer() {
        // The skip needs both conditions, so when no member order is active the whole setup runs
        // again even if fxPlayerActive is already true.
        if (PlayerCommander.isMemberOrderActive() && fxPlayerActive)
            return

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("torahlog3", "enableFxPlayer")
        }
        PlaybackServiceUtil.pauseBackgroundPlayer()
        PlaybackServiceUtil.releaseBackgroundFocus()
        // The cast throws ClassCastException if the current lyric source does not implement
        // LyricPositionListener.
        PlayerCommander.sendLyricCallback(true, 3, lyricManager as LyricPositionListener)
       val lyricManager1 = lyricManager
        if (lyricManager1 is LyricManager) {
            lyricManager1.setChorusEnabled(chorusMode)
        }

        val groupId = GroupStatusManager.getInstance().groupId
        PlayerCommander.sendChorusRole(groupId, true, fxPrimed, chorusMode)

        if (playStateListener == null) {
            playStateListener = KtvPlayStateListener(WeakReference(this))
        }
        PlayerCommander.registerCallback(playStateListener)
        refreshVolume()

        EventBus.getDefault().post(FlagEvent(false))
        // The extra flag call is made only outside the Dorvatia app. The second sendChorusFlags
        // call below always runs.
        if (!AppRuntime.isDorvatiaApp()) {
            PlayerCommander.sendChorusFlags(false, true)
        }
        PlayerCommander.sendChorusFlags(false, false)
        // Marked active only after every registration above has been sent.
        fxPlayerActive = true
    }


    @Synchronized
    private fun releaseFxPlayer(delay: Boolean = true) {
        // Skipped only when neither a member order nor this delegate's player is active.
        if (!PlayerCommander.isMemberOrderActive() && !fxPlayerActive) {
            return
        }

        // The group id is read now, so a delayed teardown still targets the group that was current
        // at release time.
        val groupId = GroupStatusManager.getInstance().groupId
        if (delay) {
            lyricManager.start()
        }

         // Dropped immediately, while the actual unregistering may still be queued on the
         // executor.
         playStateListener=null
        val realExecute = Runnable {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("torahlog3",
                    "releaseFxPlayer real")
            }
            PlayerCommander.sendLyricCallback(false, 3, null)
            PlayerCommander.registerCallback(null as com.zaltatro.android.kuqun.player.PlayerListenerStub?)
            PlayerCommander.sendChorusRole(groupId, false, false, false)
            try {
                fxLyricCallback?.play()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
            if (delay) {
                BackgroundExecutor.getInstance().execute(realExecute)
            } else {
                realExecute.run()
            }
        // Cleared at once, even when the teardown runnable has not run yet.
        fxPlayerActive = false
    }

    private val lyricManager: LyricSource
        get() = if (KtvChorusManager.getInstance().isChorusEnabled) ChorusLyricManager.getInstance() else LyricManager.getInstance()

    private fun notifySongStopped() {
        val lyricMgr = this.lyricManager
        // The name is read before pausing and sent with text event code 5.
        val songName = lyricMgr.songName
        lyricMgr.pause()
        EventBus.getDefault().post(TextEvent(5, songName))
    }

    private fun logPlayError(what: Int, extra: Int) {
        KgLog.logDebugFormat(
            "YSKTVSongPlayerDelegate kuqunchorus",
            "onError, what = %s, extra = %s",
            Integer.valueOf(what),
            Integer.valueOf(extra)
        )
        val message = String.format("播放出错，what = %s, extra = %s", what, extra)
        // The same what and extra values are logged and shown to the user as a toast.
        AppContext.showToast(message)
    }

    val fxLyricCallback: IKuqunSongPlayerWrapper?
        get() = PlayerCommander.getLyricPlayerA()


    /**
     * The weak reference keeps the registered listener from holding the delegate alive; once it is
     * collected, callbacks only log and post.
     */
    private class KtvPlayStateListener(private val delegateRef: WeakReference<YSKTVSongPlayerDelegate>) :
        PlayStateListener() {
        @Throws(RemoteException::class)
        override fun onCompletion() {
            if (KgLog.isLogEnabled())
                KgLog.logInfoDual(
                    "YSKTVSongPlayerDelegate kuqunchorus",
                    "KtvSimplePlayStateListener --onCompletion 播放完毕"
                )
            super.onCompletion()
            val delegate = delegateRef.get()
            if (delegate != null) {
                delegate.notifySongStopped()
            }

        }

        @Throws(RemoteException::class)
        override fun onPrepared() {
            super.onPrepared()
            if (KgLog.isLogEnabled())
                KgLog.logInfoDual(
                    "YSKTVSongPlayerDelegate kuqunchorus",
                    "KtvSimplePlayStateListener --onPrepared 准备完毕"
                )
            var songName : String ?= null
            val delegate = delegateRef.get()
            if (delegate != null) {
                delegate.refreshVolume()
                songName = delegate.lyricManager.songName
            }
            // Posted even when the delegate is gone, with a null song name.
            EventBus.getDefault().post(TextEvent(1, songName))
        }

        @Throws(RemoteException::class)
        override fun onError(what: Int, extra: Int) {
            super.onError(what, extra)
            if (KgLog.isLogEnabled())
                KgLog.logWarn(
                    "YSKTVSongPlayerDelegate kuqunchorus",
                    "KtvSimplePlayStateListener --onError 异常"
                )

            val delegate = delegateRef.get()
            if (delegate != null) {
                delegate.logPlayError(what, extra)
            }

        }

    }
    fun stopPlayer(){
        // Uses the delayed release, so teardown happens on the background executor.
        releaseFxPlayer()
    }

    private fun refreshVolume() {
        try {
            // Both preferences default to 50; the console voice level goes to setVolume and the
            // music level to setSpeed.
            val systemVolume = KuqunPreference.getConsoleVoiceVolume(50)
            this.fxLyricCallback?.setVolume(progressToGain(systemVolume))
            val systemVolume2 = KuqunPreference.getMusicVolume(50)
            this.fxLyricCallback?.setSpeed(progressToGain(systemVolume2))
        } catch (e: Exception) {
            // Any exception is ignored, so a failure in the first call also skips the second.
            KgLog.ignoreThrowable(e)
        }

    }

    // Maps a 0..100 progress value onto a gain clamped to [-5, 5]
    private fun progressToGain(progress: Int): Float {
        // For example, 50 gives 0, 0 gives -5, 100 gives 5, and 130 gives 8, which is clamped to
        // 5.
        var gain = progress.toFloat() / 10.0f - 5.0f
        if (gain > 5.0f) {
            gain = 5.0f
        } else if (gain < -5.0f) {
            gain = -5.0f
        }
        return gain
    }

    companion object
}
