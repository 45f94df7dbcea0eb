/*
 * Drives one user's song session in the chat room: starting and stopping a song, showing the lyric
 * and scoring panel to the singer, and requesting the right to play. startSong registers this
 * object on the event bus, and its onEventMainThread handlers then forward lyric progress, pitch
 * offsets, error text and original/accompaniment switches to the SongPlayCallback. release undoes
 * that registration, stops the panel, resets the score and the control delegate, and detaches the
 * lyric view. bindViews has to run before startSong for the panel to appear, because showSongPanel
 * returns silently when either view is missing. Permission requests go through PushMusicHelper and
 * end by sending player order 51 on a background executor.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.helper

import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusOffsetResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches.ChorusSwitchInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.TextEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.delegate.YsKtvControlDelegate
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.SongEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomLyricHelper
import com.zaltatro.android.kuqun.kuqunchat.song.entity.LyricPitchInfo
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongActionEvent
import com.zaltatro.android.kuqun.kuqunchat.slidebar.pushmusic.PushMusicHelper
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity
import com.zaltatro.framework.lyric.LyricView
import com.zaltatro.ktv.android.common.widget.KtvThreePointView
import com.zaltatro.yusheng.lyric.LyricManager
import de.greenrobot.event.EventBus

/**
 * The fragment also supplies the lifecycle the control delegate observes, and the listener
 * receives every state, score and progress callback.
 */
class SongPlayController(
    val fragment: KuQunChatFragment,
    val contentView: View,
    val listener: SongPlayCallback
) {

    /**
     * Implemented by the host: onSongStateChanged comes from startSong and stopSong, onScoreUpdate
     * from the panel's score listener, and the rest from the bus handlers.
     */
    interface SongPlayCallback {
        fun onSongStateChanged(playing: Boolean, playMode: Boolean)
        fun onScoreUpdate(rowScore: Int, totalScore: Int, timeMs: Long, accurate: Boolean)
        fun onSongProgress(positionMs: Long, durationMs: Long, pitch: Int)
        fun onPitchUpdate(success: Boolean, pitches: List<StandardPitchEntity>?, offset: Long)
        fun onSongError(error: Int, message: String?)
        fun onPlayerStateChanged(originalState: Boolean, originalMode: Boolean)
    }

    private var threePointView: KtvThreePointView? = null
    private var lyricView: LyricView? = null
    /**
     * Created on the first showSongPanel call and reused until release clears it.
     */
    private var songPanel: KtvRoomLyricHelper? = null
    /**
     * Running sum of row scores for the current song; only release resets it.
     */
    private var currentScore = 0
    /**
     * Blocks overlapping permission requests; it is cleared on success, on failure and on network
     * error.
     */
    private var requestingPermission = false
    /**
     * Created on first use with mode 3 and attaches itself to the fragment lifecycle; release also
     * touches it, so it gets created even for a song that never played.
     */
    private val ktvControlDelegate by lazy {
        YsKtvControlDelegate(fragment, contentView, 3).apply {
            fragment.getLifecycle().addObserver(this)
            setEnabled(true)
        }
    }
    // -1: no result yet, 1: permission granted, 0: permission refused
    private var playStatus = -1

    /**
     * Notifies the host first, then registers for bus events and broadcasts action 1 with whether
     * the current user is the singer. Only the singer gets the lyric panel, and playStatus is
     * reset last, discarding any earlier permission result.
     */
    fun startSong(userId: Long, song: FxSongEntity?, orderRoom: Boolean) {
        listener.onSongStateChanged(true, orderRoom)
        registerHost()
        val selfPlaying = userId == UserInfoHelper.getUserId()
        EventBus.getDefault().post(SongActionEvent(1, selfPlaying, song))
        if (selfPlaying) {
            showSongPanel()
        }
        playStatus = -1
    }

    /**
     * When grantPermission is true and forcePlayer is false, it only stops the player if allowed.
     * Otherwise it requests permission with grantPermission as the without-player flag, so a true
     * value skips the playStatus updates and the player order.
     */
    fun requestPlayPermission(grantPermission: Boolean, forcePlayer: Boolean) {
        if (grantPermission) {
            if (forcePlayer) {
                requestSongPermission(grantPermission)
            } else {
                stopPlaybackIfPermitted()
            }
        } else {
            requestSongPermission(grantPermission)
        }
    }

    /**
     * Reports the stop, broadcasts action 2 with no song, then releases all session state.
     */
    fun stopSong() {
        listener.onSongStateChanged(false, false)
        EventBus.getDefault().post(SongActionEvent(2, false, null))
        release()
    }

    fun bindViews(lyricView: LyricView, threePointView: KtvThreePointView) {
        this.lyricView = lyricView
        this.threePointView = threePointView
    }

    /**
     * Registers with the class loader and class name; release holds the matching unregister, and
     * startSong calls this every time without checking for an earlier registration.
     */
    private fun registerHost() {
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
    }

    fun release() {
        BusRegistry.unregister2(this)
        hideSongPanel()
        currentScore = 0
        ktvControlDelegate.reset(true)
        // Removes the view only when the shared LyricManager currently holds a lyric.
        lyricView?.let { LyricManager.getInstance().lyric?.removeLyricView(it) }
        songPanel = null
    }

    private fun showSongPanel() {
        val lyricView = lyricView ?: return
        val threeViewRef = threePointView ?: return
        if (songPanel == null) {
            songPanel = KtvRoomLyricHelper(lyricView, threeViewRef, object : KtvRoomLyricHelper.LyricScoreListener {
                override fun onRowScored(
                    elapsedMs: Int,
                    score: Int,
                    timeMs: Long,
                    accurate: Boolean,
                    lyricLine: String?
                ) {
                    // Accumulates so the host gets both the row score and the running total: rows
                    // of 80 and 90 report totals of 80 and then 170.
                    currentScore += score
                    listener.onScoreUpdate(score, currentScore, timeMs, accurate)
                }

                override fun onProgressChanged(current: Long, total: Long) {
                }
            })
        }
        // Starts the panel on every call, including when it was reused from an earlier song.
        songPanel?.start()
    }

    private fun hideSongPanel() {
        songPanel?.stop()
    }

    fun onEventMainThread(event: LyricPitchInfo?) {
        // Four handlers share this hasSongs check, so their bus events are dropped while the group
        // has no songs.
        if (!GroupStatusManager.getInstance().hasSongs() || event == null) {
            return
        }
        listener.onSongProgress(event.playPositionMs, event.playDurationMs, event.realPitch)
    }

    fun onEventMainThread(event: ChorusOffsetResult?) {
        if (!GroupStatusManager.getInstance().hasSongs() || event == null) {
            return
        }
        if (event.success) {
            // Reads the pitch list from the shared LyricManager when the result arrives; the event
            // does not carry it.
            val pitches = LyricManager.getInstance().pitchList
            listener.onPitchUpdate(true, pitches, event.startOffset)
        } else {
            listener.onPitchUpdate(false, null, 0L)
        }
    }

    fun onEventMainThread(event: TextEvent?) {
        if (!GroupStatusManager.getInstance().hasSongs() || event == null) {
            return
        }
        // Passes the effect id as the error code and the event name as the message.
        listener.onSongError(event.effectId, event.name)
    }

    fun onEventMainThread(event: ChorusSwitchInfo?) {
        if (!GroupStatusManager.getInstance().hasSongs() || event == null) {
            return
        }
        listener.onPlayerStateChanged(event.usedOriginal, event.isManualSwitch)
    }

    fun onEventMainThread(event: SongEvent?) {
        // Logs any SongEvent as a missing accompaniment file; no callback fires and the hasSongs
        // check does not apply.
        event ?: return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "播放失败，伴奏文件缺失")
        }
    }

    /**
     * True for a group manager, or for anyone when the group status reports enabled.
     */
    fun hasOrderPermission(): Boolean {
        return KuQunGroupMembersManager.getInstance().isManager(UserInfoHelper.getUserId()) ||
            GroupStatusManager.getInstance().isEnabled
    }

    /**
     * Needs both order permission and mode one; the stop order then runs off the main thread.
     */
    private fun stopPlaybackIfPermitted() {
        if (!hasOrderPermission() || !GroupStatusManager.getInstance().isModeOne) {
            return
        }
        BackgroundExecutor.getInstance().execute(StopPlayerRunnable)
    }

    /**
     * Returns early without order permission, without a positive anchor id, while order 12 is
     * active, or while a request is in flight. With withoutPlayer false, playStatus goes from -1
     * to 1 on success or to 0 on failure, and the player is started or stopped to match.
     */
    private fun requestSongPermission(withoutPlayer: Boolean) {
        if (!hasOrderPermission()) {
            return
        }
        val status = GroupStatusManager.getInstance()
        val anchorId = status.anchorId
        if (anchorId <= 0L || PlayerCommander.isOrder12Active() || requestingPermission) {
            return
        }
        if (!withoutPlayer) {
            playStatus = -1
        }
        requestingPermission = true
        // Every callback branch clears requestingPermission so later requests are not blocked.
        PushMusicHelper.grabSongPermission(anchorId, true, object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(result: String?) {
                if (!withoutPlayer) {
                    playStatus = 1
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "抢占播歌权限成功")
                }
                requestingPermission = false
                if (!withoutPlayer) {
                    postPlayerState(true)
                }
            }

            override fun onFail(code: Int?, message: String?) {
                if (!withoutPlayer) {
                    playStatus = 0
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "抢占播歌权限失败")
                }
                requestingPermission = false
                if (!withoutPlayer) {
                    stopPlaybackIfPermitted()
                    // Runs after playStatus has been set to 0, so handlePlayEnd takes its refusal
                    // branch.
                    handlePlayEnd()
                }
            }

            // A network error leaves playStatus alone, so a player request stays at -1.
            override fun onNetworkError() {
                requestingPermission = false
            }
        })
    }

    /**
     * Acts only after a refused permission: it resumes the fragment's player in the background
     * unless a member order is active, in which case it broadcasts action 4.
     */
    private fun handlePlayEnd() {
        if (playStatus == 0) {
            if (!PlayerCommander.isMemberOrderActive()) {
                BackgroundExecutor.getInstance().execute(object : Runnable {
                    override fun run() {
                        fragment.resumePlayerIfNeeded()
                    }
                })
            } else {
                EventBus.getDefault().post(SongActionEvent(4, false, null))
            }
        }
    }

    private fun postPlayerState(startPlay: Boolean) {
        BackgroundExecutor.getInstance().execute(PlayerStateRunnable(startPlay))
    }

    fun playSong(hashKey: String, songId: Int) {
        // First use creates the control delegate and registers it on the fragment lifecycle.
        ktvControlDelegate?.playSong(hashKey, songId.toLong(), true)
    }

    /**
     * Ignores an empty or null hash and a null position; the Long position is narrowed with toInt
     * before the seek.
     */
    fun seekSong(hashKey: String?, position: Long?) {
        if (!TextUtils.isEmpty(hashKey) && position != null) {
            ktvControlDelegate?.seekTo(hashKey!!, position.toInt())
        }
    }

    /**
     * Carries the start flag into order 51 on the background executor.
     */
    private class PlayerStateRunnable(private val startPlay: Boolean) : Runnable {
        override fun run() {
            PlayerCommander.sendOrder51(startPlay)
        }
    }

    /**
     * A single stateless instance that sends order 51 with false, shared by every stop request.
     */
    private object StopPlayerRunnable : Runnable {
        override fun run() {
            PlayerCommander.sendOrder51(false)
        }
    }
}
