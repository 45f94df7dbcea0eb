package com.zaltatro.dorvatia.allinone.watch.musicguess

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.delegates.RoomDelegateManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftBoxEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.musicguess.config.RequestSource
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessGameStatusChangeEntity
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessGetStatusEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class MusicGuessGameDelegate(activity: Activity?, liveRoom: LiveRoomHost, delegateManager: RoomDelegateManager) :
    ResettableMediaDelegate(activity, liveRoom), SocketListener {

    private val delegateManager: RoomDelegateManager
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    @RequestSource
    private var requestSource: Int = 0
    private var playId: String = ""
    private var roundId: String = ""
    private var pendingRetry: Boolean = false
    private var guessDelegate: MusicGuessWebDelegate? = null

    init {
        this.delegateManager = delegateManager
    }

    override fun markInitDataed() {
        super.markInitDataed()
        queryGameStatus()
    }

    override fun onTimeTick(ticked: Long) {
        super.onTimeTick(ticked)
        SocketManager.registerListener(ticked, this as SocketMessageReceiver?, *intArrayOf())
    }

    override fun destroy() {
        super.destroy()
        pendingRetry = false
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onStateChanged(inited: Boolean) {
        super.onStateChanged(inited)
        if (!inited && pendingRetry) {
            pendingRetry = false
            ensureDelegateAndPlay(this.requestSource, this.playId, this.roundId)
        }
    }

    override fun onSocketEvent(message: SocketMessage?) {
        if (message == null || isActivityUnavailable) {
            return
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("MusicGuessGameDelegate", "receive socket event: $message")
        }
        if (!MusicGuessHelper.isMusicGuessEnable() || !MusicGuessHelper.isMusicGuessEnabledForRoom()) {
            return
        }

        when (message.cmd) {
            401613 -> {
                if (message.roomId != LiveRoomInOneStaticCache.getRoomId()) return
                var statusChangeEntity: MusicGuessGameStatusChangeEntity? = null
                // the payload arrives either already parsed or as a JSON string
                if (message.payload is MusicGuessGameStatusChangeEntity) {
                    statusChangeEntity = message.payload as MusicGuessGameStatusChangeEntity
                } else if (!message.content.isNullOrEmpty()) {
                    statusChangeEntity = JsonUtils.fromJson(
                        message.content,
                        MusicGuessGameStatusChangeEntity::class.java
                    )
                }
                if (statusChangeEntity == null) {
                    return
                }
                if (statusChangeEntity.starKugouId != LiveRoomInOneStaticCache.getStarUserId()) {
                    return
                }
                if (statusChangeEntity.isGamePlaying) {
                    handleGameStarted(statusChangeEntity)
                } else {
                    handleGameEnded(statusChangeEntity)
                }
            }
        }
    }

    fun onEventMainThread(event: GiftBoxEvent?) {
        if (event == null || isActivityUnavailable) {
            return
        }
        when (event.getValue()) {
            4 -> stopGameDelegate()
            7 -> queryGameStatus()
        }
    }

    private fun startGame(@RequestSource requestSource: Int, playId: String, roundId: String) {
        if (LiveRoomInOneStaticCache.isGameViewBlocked()) {
            stopGameDelegate()
            return
        }
        if (LiveRoomInOneStaticCache.shouldDeferGameView()) {
            this.pendingRetry = true
            this.requestSource = requestSource
            this.playId = playId
            this.roundId = roundId
            mainHandler.post(Runnable {
                sendMessage(
                    ResettableMediaDelegate.createMessageWithObj(
                        12000,
                        0,
                        0,
                        false
                    )
                )
            })
            return
        }
        if (LiveRoomInOneStaticCache.isCastingScreen()) {
            showErrorToast()
        } else {
            ensureDelegateAndPlay(requestSource, playId, roundId)
        }
    }

    fun release() {
        if (guessDelegate != null) {
            guessDelegate!!.release()
        }
    }

    fun onGameEnd() {
        stopGameDelegate()
    }

    fun refreshGame() {
        queryGameStatus()
    }

    fun endGame() {
        stopGameDelegate()
    }

    private fun handleGameStarted(entity: MusicGuessGameStatusChangeEntity) {
        startGame(1, entity.playId.orEmpty(), entity.roundId.orEmpty())
    }

    private fun handleGameEnded(entity: MusicGuessGameStatusChangeEntity) {
        stopGameDelegate()
        showStatusToast(entity)
    }

    private fun showStatusToast(entity: MusicGuessGameStatusChangeEntity) {
        if (!entity.needToast()) {
            return
        }
        val extras: MutableMap<String, String> = HashMap<String, String>()
        extras["pageFrom"] = "6"
        MusicGuessHelper.showMusicGuessHalfDialog(context, extras)
        if (!entity.toastText.isNullOrEmpty()) {
            FxToast.show(context, entity.toastText, 1)
        }
    }

    private fun queryGameStatus() {
        if (!MusicGuessHelper.isMusicGuessEnable() || !MusicGuessHelper.isMusicGuessEnabledForRoom()) {
            return
        }
        if (LiveRoomInOneStaticCache.shouldSkipGameStatusQuery()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .requestType(HttpRequestType.MUSIC_GUESS_SIMPLE_STATUS)
            .url("https://service.example/music/game/guess/getSimpleStatus")
            .param("", LiveRoomInOneStaticCache.getStarUserId())
            .execute(object : NetworkCallbackBase.EntityCallback<MusicGuessGetStatusEntity?>() {
                override fun onSuccess(response: MusicGuessGetStatusEntity?) {
                    if (response == null || isActivityUnavailable) {
                        return
                    }
                    if (response.playing) {
                        startGame(0, response.playId.orEmpty(), response.roundId.orEmpty())
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })
    }

    private fun showErrorToast() {
        FxToast.show(activity, MusicGuessHelper.getCastScreenTips(), 1)
    }

    private fun ensureDelegateAndPlay(
        @RequestSource requestSource: Int,
        playId: String,
        roundId: String
    ) {
        if (guessDelegate == null) {
            guessDelegate = MusicGuessWebDelegate(activity, getLiveRoom())
            guessDelegate!!.attachView(rootView2)
            guessDelegate!!.markInitDataed()
            delegateManager.addDelegateAndRun(guessDelegate)
        }
        guessDelegate?.setStatsIds(playId, roundId)
        guessDelegate?.showGame(requestSource)
    }

    private fun stopGameDelegate() {
        if (guessDelegate != null) {
            guessDelegate!!.hideAll()
        }
    }

    override fun onReset() {}
}
