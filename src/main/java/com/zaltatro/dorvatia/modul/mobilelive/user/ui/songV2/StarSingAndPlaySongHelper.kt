package com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongSwitchEvent
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SongPlayHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

object StarSingAndPlaySongHelper {
    var isModeEnabled: Boolean = false
        private set

    var playConfig: StarSingAndPlayEntity.PlayConfigEntity? = null

    var playKey: String = ""
    var playSongInfo: StarSingAndPlayEntity.PlaySongInfoEntity? = null
    var playHeart: StarSingAndPlayEntity.PlayHeartEntity? = null
    var lastHeartbeatTime: Long = 0

    var stateListener: StateListener? = null
    var timerListener: CountdownListener? = null

    var handler: Handler? = null
    var heartbeatRunnable: Runnable? = null
        private set

    var lastMessage: String? = null
    private var switching = false
    var loadingDialog: Dialog? = null

    private var countDownTimer: CountDownTimer? = null

    fun isStarSingSwitchOn(): Boolean {
        return FAConstant.liveRoomPlayNoCopyrightSongVideo()
    }

    fun isAutoPlaySwitchOn(): Boolean {
        return FAConstant.liveRoomAutoPlaySongModeEnable()
    }

    fun canShowSongCard(): Boolean {
        return isStarSingSwitchOn() && isAutoPlaySwitchOn() && playConfig != null && playConfig!!.show == 1
    }

    fun hasShownAutoSongCard(context: Context): Boolean {
        return SpUtils.get(context, "KEY_SP_HAD_SHOW_AUTO_SONG_CARD", false) as Boolean
    }

    fun markAutoSongCardShown(context: Context) {
        SpUtils.put(context, "KEY_SP_HAD_SHOW_AUTO_SONG_CARD", true)
    }

    fun hasExceededAutoPlayTip(context: Context): Boolean {
        return (SpUtils.get(context, "KEY_SP_HAD_SHOW_AUTO_PLAY_SONG_TIP", 0) as Number).toInt() > 3
    }

    fun incrementAutoPlayTip(context: Context) {
        val count = (SpUtils.get(context, "KEY_SP_HAD_SHOW_AUTO_PLAY_SONG_TIP", 0) as Number).toInt()
        SpUtils.put(context, "KEY_SP_HAD_SHOW_AUTO_PLAY_SONG_TIP", count + 1)
    }

    fun hasShownNewSongTip(context: Context): Boolean {
        return SpUtils.get(context, "KEY_SP_HAD_SHOW_NEW_SONG_TIP", false) as Boolean
    }

    fun markNewSongTipShown(context: Context) {
        SpUtils.put(context, "KEY_SP_HAD_SHOW_NEW_SONG_TIP", true)
    }

    fun startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(15000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    timerListener?.onTick2(millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    timerListener?.onTick2(0L)
                }
            }
            countDownTimer?.start()
        }
    }

    fun isCountdownRunning(): Boolean = countDownTimer != null

    fun resetCountdown() {
        countDownTimer?.cancel()
        timerListener?.onTick2(0L)
        countDownTimer = null
        timerListener = null
    }

    fun scheduleHeartbeat() {
        if (isModeEnabled && playConfig != null && playKey != "" && playSongInfo != null) {
            if (handler == null) {
                handler = Handler()
            }
            if (heartbeatRunnable == null) {
                heartbeatRunnable = HeartbeatRunnable
            }
            handler?.removeCallbacks(heartbeatRunnable!!)
            handler?.postDelayed(heartbeatRunnable!!, (playConfig?.heartbeatTime ?: 3) * 1000L)
        }
    }

    fun cancelHeartbeat() {
        if (isModeEnabled && playConfig != null && playKey != "" && playSongInfo != null) {
            if (heartbeatRunnable != null) {
                handler?.removeCallbacks(heartbeatRunnable!!)
            }
            handler?.removeCallbacksAndMessages(null)
        }
    }

    fun reportHeartbeat() {
        if (isModeEnabled && playConfig != null && playKey != "" && playSongInfo != null) {
            suspend {
                val playId = playSongInfo?.playId ?: ""
                playHeart = sendPlayHeartbeat(1, playId, playKey, "1")
            }.startCoroutine(object : Continuation<Unit> {
                override val context = EmptyCoroutineContext

                override fun resumeWith(result: Result<Unit>) {
                    // Keep the heartbeat going only if the first report says the mode is playing
                    if (result.isSuccess && playHeart != null && playHeart?.playStatus == 2 && playHeart?.modeStatus == 1) {
                        scheduleHeartbeat()
                        return
                    }
                    FxToast.show(AppFacade.getTopActivity(), "首次上报心跳异常，停止自动播歌模式")
                    applyModeEnabled(false)
                }
            })
        }
    }

    fun resetState() {
        resetCountdown()

        isModeEnabled = false
        MobileLiveStaticCache.setTaskPkSpecial(false)
        playConfig = null
        playKey = ""
        playSongInfo = null
        playHeart = null
        stateListener = null
        lastMessage = ""
        switching = false
        timerListener = null

        dismissLoadingDialog()
        if (heartbeatRunnable != null) {
            handler?.removeCallbacks(heartbeatRunnable!!)
        }
        handler?.removeCallbacksAndMessages(null)
        handler = null
        lastHeartbeatTime = 0
    }

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            ThreadUtils.postToMainThread(runnable)
        }
    }

    private fun postToast(message: String?) {
        switching = false
        runOnMainThread(object : Runnable {
            override fun run() {
                stateListener?.onMessage(message)
            }
        })
    }

    private fun applyModeEnabled(enabled: Boolean) {
        switching = false
        isModeEnabled = enabled
        MobileLiveStaticCache.setTaskPkSpecial(enabled)
        if (!enabled) {
            EventBus2.getDefault().post(SongSwitchEvent(2))
            playKey = ""
            playSongInfo = null
            playHeart = null
            if (heartbeatRunnable != null) {
                handler?.removeCallbacks(heartbeatRunnable!!)
            }
            handler?.removeCallbacksAndMessages(null)
        } else {
            SongPlayHelper.playSong(
                AppFacade.getTopActivity(),
                playSongInfo?.songName,
                playSongInfo?.songHash,
                playSongInfo?.singerName,
                0,
                0,
                playSongInfo?.mixSongId ?: 0L,
                System.currentTimeMillis(),
                false,
                false,
                playSongInfo?.url?.get(0) ?: "",
                playSongInfo?.songSize ?: 0L
            )
        }
        runOnMainThread(StateStoppedRunnable)
    }

    private object StateStoppedRunnable : Runnable {
        override fun run() {
            stateListener?.onModeStopped()
        }
    }

    fun dismissLoadingDialog() {
        try {
            runOnMainThread(DismissDialogRunnable)
        } catch (e: Exception) {
        }
    }

    private object DismissDialogRunnable : Runnable {
        override fun run() {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
            loadingDialog = null
        }
    }

    fun showLoadingDialog() {
        dismissLoadingDialog()
        loadingDialog = LoadingDialogBuilder(AppFacade.getTopActivity(), 923340312).setShowProgress(true).create()
        loadingDialog?.setCancelable(false)
    }

    fun openStarSingMode(activity: Activity, showDialog: Boolean) {
        if (!isModeEnabled) {
            if (LiveRoomFlagHolder.isOcStarLive()) {
                postToast(activity.getString(R.string.fx_oc_star_live_tips))
                return
            }
            if (LiveRoomInOneStaticCache.getFreeLinkMicInfo() != null) {
                postToast("您正在主播自由连麦中，请不要一心二用哦~")
                return
            }
            if (LiveRoomInOneStaticCache.isMiniProgramPkLinking()) {
                postToast("您正在小程序PK连麦，请不要一心二用哦~")
                return
            }
            if (LiveRoomInOneStaticCache.isAudienceLinking()) {
                postToast("您正在观众连麦中，请不要一心二用哦~")
                return
            }
            if (MobileLiveStaticCache.hasArtPk() || MobileLiveStaticCache.getNoLinksPk() != null) {
                postToast("您正在PK，请不要一心二用哦~")
                return
            }
            if (MobileLiveStaticCache.isPkStarted() || MobileLiveStaticCache.isPkLocked()) {
                postToast("您正在连麦，请不要一心二用哦~")
                return
            }
        }

        if (switching) {
            return
        }

        if (showDialog) {
            showLoadingDialog()
        }

        suspend {
            switchMode(activity)
        }.startCoroutine(object : Continuation<Unit> {
            override val context = EmptyCoroutineContext

            override fun resumeWith(result: Result<Unit>) {
                switching = false
                dismissLoadingDialog()
                if (result.isFailure) {
                    applyModeEnabled(false)
                }
            }
        })
    }

    private suspend fun switchMode(activity: Activity) {
        switching = true
        if (isModeEnabled) {
            if (heartbeatRunnable != null) {
                handler?.removeCallbacks(heartbeatRunnable!!)
            }
            val playId = playSongInfo?.playId ?: ""
            playHeart = sendPlayHeartbeat(3, playId, playKey, "2")
            if (playHeart != null) {
                AppLog.debug("StarSingAndPlaySongHelper", "requestModeSwitch close success ")
            } else {
                AppLog.debug("StarSingAndPlaySongHelper", "requestModeSwitch close fail ")
            }

            applyModeEnabled(false)
            return
        }

        playKey = createMode(activity)
        if (playKey != "") {
            EventBus2.getDefault().post(SongSwitchEvent(2))
            if (lastHeartbeatTime > 0 && SystemClock.elapsedRealtime() - lastHeartbeatTime < FAConstant.mobileLiveAutoPlaySongModeDelayTime()) {
                delayResume(FAConstant.mobileLiveAutoPlaySongModeDelayTime())
            }
        }
        if (playKey != "") {
            playSongInfo = loadPlaySongInfo(activity, playKey)
        }
        if (playKey == "" || playSongInfo == null) {
            AppLog.debug("StarSingAndPlaySongHelper", "requestModeSwitch open fail ")
            postToast(lastMessage)
            return
        }
        AppLog.debug("StarSingAndPlaySongHelper", "requestModeSwitch open success ")
        applyModeEnabled(true)
    }

    fun playNextSong(activity: Activity, needReportEnd: Boolean) {
        if (isModeEnabled && playKey != "" && playSongInfo != null && playSongInfo?.playId != "" && !switching) {
            suspend {
                playNext(activity, needReportEnd)
            }.startCoroutine(object : Continuation<Unit> {
                override val context = EmptyCoroutineContext

                override fun resumeWith(result: Result<Unit>) {
                    switching = false
                    if (result.isFailure) {
                        applyModeEnabled(false)
                    }
                }
            })
        }
    }

    private suspend fun playNext(activity: Activity, needReportEnd: Boolean) {
        switching = true
        if (heartbeatRunnable != null) {
            handler?.removeCallbacks(heartbeatRunnable!!)
        }
        handler?.removeCallbacksAndMessages(null)
        if (needReportEnd) {
            val playId = playSongInfo?.playId ?: ""
            playHeart = sendPlayHeartbeat(3, playId, playKey, "1")
        }
        if (lastHeartbeatTime > 0 && SystemClock.elapsedRealtime() - lastHeartbeatTime < FAConstant.mobileLiveAutoPlaySongModeDelayTime()) {
            delayResume(FAConstant.mobileLiveAutoPlaySongModeDelayTime())
        }
        // A new play key is needed unless the end report says the mode is still on
        if (!needReportEnd || playHeart?.modeStatus != 1) {
            playKey = createMode(activity)
        }
        if (playKey != "") {
            playSongInfo = loadPlaySongInfo(activity, playKey)
        }
        if (playKey != "" && playSongInfo != null) {
            SongPlayHelper.playSong(
                AppFacade.getTopActivity(),
                playSongInfo?.songName,
                playSongInfo?.songHash,
                playSongInfo?.singerName,
                0,
                0,
                playSongInfo?.mixSongId ?: 0L,
                System.currentTimeMillis(),
                false,
                false,
                playSongInfo?.url?.get(0) ?: "",
                playSongInfo?.songSize ?: 0L
            )
        } else {
            applyModeEnabled(false)
            runOnMainThread(SongNameToastRunnable)
        }
    }

    private object SongNameToastRunnable : Runnable {
        override fun run() {
            FxToast.show(AppFacade.getTopActivity(), lastMessage)
        }
    }

    fun setSwitchingFlag(flag: Boolean) {
        switching = flag
    }

    interface StateListener {
        fun onModeStopped()

        fun onMessage(message: String?)
    }

    interface CountdownListener {
        fun onTick2(seconds: Long)
    }

    // Reports a heartbeat and reschedules itself
    private object HeartbeatRunnable : Runnable {
        override fun run() {
            val playId = playSongInfo?.playId ?: ""
            StarSingAndPlayApi.sendPlayHeartbeat(2, playId, playKey, "", object : ObjectCallback<StarSingAndPlayEntity.PlayHeartEntity>() {
                override fun onSuccess(heartEntity: StarSingAndPlayEntity.PlayHeartEntity?) {
                    playHeart = heartEntity
                    if (heartEntity != null) {
                        if (heartEntity.modeStatus != 2 && heartEntity.playStatus != 3) {
                            return
                        }
                        playNextSong(AppFacade.getTopActivity(), false)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })

            handler?.postDelayed(heartbeatRunnable!!, (playConfig?.heartbeatTime ?: 3) * 1000L)
        }
    }

    private suspend fun sendPlayHeartbeat(type: Int, playId: String, playKey: String, status: String): StarSingAndPlayEntity.PlayHeartEntity? {
        return suspendCoroutine { continuation ->
            StarSingAndPlayApi.sendPlayHeartbeat(type, playId, playKey, status, object : ObjectCallback<StarSingAndPlayEntity.PlayHeartEntity>() {
                override fun onSuccess(heartEntity: StarSingAndPlayEntity.PlayHeartEntity?) {
                    if (heartEntity == null) {
                        onFail(-1, "心跳信息为空")
                    } else {
                        continuation.resume(heartEntity)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    lastMessage = if (TextUtils.isEmpty(errorMessage)) "上报心跳失败" else errorMessage
                    continuation.resume(null)
                }

                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
        }
    }

    private suspend fun createMode(activity: Activity): String {
        return suspendCoroutine { continuation ->
            StarSingAndPlayApi.createMode(activity, object : BaseStringCallback() {
                override fun onSuccess(result: String?) {
                    if (TextUtils.isEmpty(result)) {
                        onFail(-1, "")
                    } else {
                        continuation.resume(result ?: "")
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    lastMessage = if (TextUtils.isEmpty(errorMessage)) "" else errorMessage
                    continuation.resume("")
                }

                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
        }
    }

    private suspend fun loadPlaySongInfo(activity: Activity, playKey: String): StarSingAndPlayEntity.PlaySongInfoEntity? {
        return suspendCoroutine { continuation ->
            StarSingAndPlayApi.loadPlaySongInfo(activity, playKey, object : ObjectCallback<StarSingAndPlayEntity.PlaySongInfoEntity>() {
                override fun onSuccess(songInfo: StarSingAndPlayEntity.PlaySongInfoEntity?) {
                    if (songInfo == null) {
                        onFail(-1, "")
                    } else if (songInfo.url.isEmpty()) {
                        onFail(-1, "")
                    } else {
                        continuation.resume(songInfo)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    lastMessage = if (TextUtils.isEmpty(errorMessage)) "" else errorMessage
                    continuation.resume(null)
                }

                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
        }
    }

    // Suspends for the given time using the shared handler
    private suspend fun delayResume(delayTime: Long): Boolean {
        return suspendCoroutine { continuation ->
            if (handler == null) {
                handler = Handler()
            }
            handler?.postDelayed({
                continuation.resume(true)
            }, delayTime)
        }
    }
}
