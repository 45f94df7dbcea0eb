/*
 * Runs the in-room music feature: it owns three lazily built dialog delegates for song ordering,
 * the hourly rank and the last hour's rank, and tracks which song is playing. A song guide is
 * fetched when data init finishes or a logged-in user's status changes. Guides with hasFav are
 * posted at once; others are queued on a main-looper handler for a minute and shown only if the
 * current song is near its end. Lyric change events refresh the playing entity in MusicOrderHelper
 * and send stepNotifySongChange through handleMessage4. Teardown cancels the queued guide and
 * clears the playing entity.
 */
package com.zaltatro.dorvatia.allinone.watch.music

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricChangeEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper
import com.zaltatro.dorvatia.allinone.watch.music.dialog.MusicDialog
import com.zaltatro.dorvatia.allinone.watch.music.dialog.MusicSongHourDialog
import com.zaltatro.dorvatia.allinone.watch.music.dialog.SongLastHourDialog
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuideEntity
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongPlayingEntity
import com.zaltatro.dorvatia.allinone.watch.music.helper.MusicOrderHelper
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler
import com.zaltatro.dorvatia.allinone.watch.music.request.loadSongAudio
import com.zaltatro.dorvatia.allinone.watch.music.request.loadSongGuide
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class MusicComponentDelegate(activity: FragmentActivity, liveRoom: LiveRoomHost) : ComponentMediaDelegate(activity, liveRoom), ReadyCallback, MessageHandler {
    
    companion object {
        /**
         * Message what codes used by this delegate and its dialogs; the setters are private, so
         * other classes can only read them.
         */
        var stepShowGuide = 1003
            private set
        var stepRefreshOrder = 15
            private set
        var stepRefreshRank = 16
            private set
        var stepRefreshLastRank = 17
            private set
        var stepRefreshUi = 18
            private set
        var stepNotifySongChange = 20
            private set

        /** Closes the song order dialog (MusicDialog hides on getDismissWhat). */
        val stepCloseMusicOrder = 21

        /** Opens the song hour rank (MusicSongHourDialog shows on stepOpenSongHourDialog). */
        val stepOpenHourRank = 22
        /**
         * Alias with the same value, 22, so either name matches the same messages.
         */
        val stepOpenSongHourDialog = stepOpenHourRank

        /** Opens the last hour's rank (SongLastHourDialog shows on getShowLastHourWhat). */
        val stepOpenLastHourRank = 23

        /** Shows the song order dialog. */
        val stepShowMusicOrder = 24

        /**
         * Static accessors so Java callers can read the codes.
         */
        @JvmStatic
        fun getDismissWhat() = stepCloseMusicOrder

        @JvmStatic
        fun getShowWhat() = stepShowMusicOrder

        @JvmStatic
        fun getRefreshOrderWhat() = stepRefreshOrder

        @JvmStatic
        fun getShowLastHourWhat() = stepOpenLastHourRank
    }
    
    /**
     * Last sync entity seen from lyric events, compared by equality; null means no song is known
     * to be playing.
     */
    private var syncInfo: LyricSyncHelper.SyncEntity? = null
    
    /**
     * Each dialog is built on first access and registered with addDelegate at that moment, so it
     * joins the managed delegates only once used.
     */
    private val musicOrderDialogDelegate: MusicDialog by lazy {
        val delegate = MusicDialog(activity, liveRoom, this, delegateManager)
        addDelegate(delegate)
        delegate
    }
    private val musicRankDialogDelegate: MusicSongHourDialog by lazy {
        val delegate = MusicSongHourDialog(activity, liveRoom, this)
        addDelegate(delegate)
        delegate
    }
    private val musicLastRankDialogDelegate: SongLastHourDialog by lazy {
        val delegate = SongLastHourDialog(activity, liveRoom, this)
        addDelegate(delegate)
        delegate
    }
    
    /**
     * Holds this delegate weakly and runs on the main looper, so a queued guide does not keep a
     * destroyed delegate reachable.
     */
    private val uiHandler: MusicHandler by lazy { MusicHandler(this) }
    
    /**
     * Guide check runs once initial data is marked loaded.
     */
    override fun markInitDataed() {
        super.markInitDataed()
        checkShowGuide()
    }
    
    override fun onViewReady(view: View?) {
    
    }
    
    /**
     * After a user status change the guide is rechecked, but only while logged in.
     */
    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        if (GlobalUser.isLogin()) {
            checkShowGuide()
        }
    }
    
    /**
     * Cheap local guards run first (room, mode, state, login, daily limit), so the guide request
     * is made only when all pass.
     */
    private fun checkShowGuide() {
        if (LiveRoomInOneStaticCache.isMusicGuideBlockedByRoom() || LiveRoomInOneStaticCache.isMusicGuideBlockedByMode() || LiveRoomInOneStaticCache.isMusicGuideBlockedByState()) {
            return
        }
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!MusicOrderHelper.shouldShowGuideToday()) {
            return
        }
        loadSongGuide(this.activity) {
            // A null response, show not true, or invalid data ends here with nothing shown.
            if (it != null && it.show == true) {
                if (it.isDataInvalid) {
                    return@loadSongGuide
                }
                // hasFav true shows now; false or null queues the entity as msg.obj for 60000 ms,
                // and MusicHandler rechecks conditions at delivery.
                if (it.hasFav == true) {
                    showGuide(it)
                } else {
                    //延时1min再推
                    uiHandler.sendMessageDelayed(Delegate.createMessageWithObject(stepShowGuide, it), TimeUnit.MINUTES.toMillis(1))
                }
            }
        }
    }
    
    private fun showGuide(entity: MusicSongGuideEntity) {
        MusicOrderHelper.incrementShowTimes()
        // Display is left to whichever EventBus2 subscriber handles MusicSongGuideEntity.
        EventBus2.getDefault().post(entity)
    }
    
    /**
     * Delegates are released once the host signals ready.
     */
    override fun onReady() {
        releaseDelegates()
    }
    
    fun refreshOrderDialog() = musicOrderDialogDelegate.show()
    
    override fun handleMessage4(msg: Message): Boolean {
        // Dialogs are asked in order: order dialog, hour rank, last hour rank. The first true
        // result short-circuits the rest, so later lazy dialogs are built only when earlier ones
        // decline.
        var handle = musicOrderDialogDelegate.handleMessage4(msg)
        handle = handle || musicRankDialogDelegate.handleMessage4(msg)
        handle = handle || musicLastRankDialogDelegate.handleMessage4(msg)
        return handle
    }
    
    /**
     * Skips work when the activity is gone or lyric sync is ignored, and reacts only to an actual
     * change, including to or from null.
     */
    fun onEventBackgroundThread(lyricChangeEvent: LyricChangeEvent?) {
        if (isActivityUnavailable()) {
            return
        }
        if (LiveRoomInOneStaticCache.isLyricSyncIgnored()) {
            return
        }
        val sync = lyricChangeEvent?.syncEntity
        if (syncInfo != sync) {
            syncInfo = sync
            notifySongChange()
        }
    }
    
    private fun notifySongChange() {
        // No song: clear the playing entity and notify the dialogs on the main thread.
        if (syncInfo == null) {
            uiHandler.post(Runnable {
                MusicOrderHelper.setPlayingEntity(null)
                val msg = Delegate.obtainMessage(stepNotifySongChange)
                handleMessage4(msg)
            })
            return
        }
        
        // Local copies pin the sync that started the request, so the callback builds the entity
        // from it even if syncInfo changes meanwhile.
        val activity = activity
        val tempSync = syncInfo
        loadSongAudio(activity, tempSync!!.hash) {
            // The callback may arrive after the activity is gone, so it is checked again.
            if (isActivityUnavailable()) {
                return@loadSongAudio
            }
            val playingEntity = SongPlayingEntity().apply {
                this.hashValue = tempSync.hash
                this.songName = tempSync.songName
                this.singerName = tempSync.singerName
                this.songLen = tempSync.songLen.toInt()
                // Cover URL is set only when the response has a non-empty one, passed through
                // ImageUrlHelper.
                val coverUrl = it?.coverUrl
                if (!coverUrl.isNullOrEmpty()) {
                    this.albumCoverUrl = ImageUrlHelper.getImageUrl(coverUrl)
                }
            }
            MusicOrderHelper.setPlayingEntity(playingEntity)
            val msg = Delegate.obtainMessage(stepNotifySongChange)
            handleMessage4(msg)
        }
    }
    
    /**
     * The pending guide is removed before super teardown, so it cannot fire afterwards.
     */
    override fun destroy() {
        uiHandler.removeMessages(stepShowGuide)
        super.destroy()
        MusicOrderHelper.setPlayingEntity(null)
    }
    
    override fun onDestroy2() {
        super.onDestroy2()
        MusicOrderHelper.setPlayingEntity(null)
    }
    
    // 当前歌曲剩余秒数不超过配置值
    private fun isSyncValid(): Boolean {
        // Example: songLen 200000 and position 170000 give 30 seconds left, valid when the
        // configured value is 30 or more; no sync returns false.
        val syncInfo = this.syncInfo ?: return false
        val endSecond = (syncInfo.songLen - syncInfo.position) / 1000
        return endSecond <= MusicOrderHelper.getMusicInFinalSecondConfig()
    }
    
    private class MusicHandler(delegate: MusicComponentDelegate) : Handler(Looper.getMainLooper()) {
        
        private val delegateRef = WeakReference<MusicComponentDelegate?>(delegate)
        
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the delegate has been collected, the message is dropped.
            val delegate = delegateRef.get() ?: return
            when (msg.what) {
                stepShowGuide -> {
                    // Type, near-end and login are all checked again, since they may have changed
                    // during the minute's delay.
                    if (msg.obj is MusicSongGuideEntity && delegate.isSyncValid() && GlobalUser.isLogin()) {
                        delegate.showGuide(msg.obj as MusicSongGuideEntity)
                    }
                }
            }
        }
    }
}
