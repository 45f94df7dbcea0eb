/*
 * Turns the chorus panel's actions into ChorusApi requests, and socket messages and request
 * results into view updates. State is shared in two ways: roomId lives in this presenter, while
 * chorusId and chorusSongId are read from the KtvChorusManager singleton on every use. Incoming
 * results are stored in the manager first and then shown, so the manager holds the latest song,
 * singers and result.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.google.gson.Gson
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusContract
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusDelegate
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.api.ChorusApi
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.CommonFxMsg
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.detail.SongDetail
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import org.json.JSONException

/**
 * 合唱房的请求与消息处理：把面板的操作转成合唱接口请求，结果交给面板展示。
 */
class KtvChorusPresenter(
    private val delegate: ChorusDelegate,
    private val view: ChorusContract.ChorusViewCallback
) : ChorusContract.ChorusPresenterCallback {

    /**
     * Set only by onSeatSelected. Every request that names the room here (score, open, close, quit
     * on cancel, skip, finish in onFinish2) sends it, so before the first seat selection they send
     * 0.
     */
    private var roomId: Int = 0

    /**
     * Computed getters, not cached copies: each request reads the manager again, so an id set
     * through onChorusId is seen by the next call.
     */
    private val chorusId: String?
        get() = KtvChorusManager.getInstance().chorusId

    private val chorusSongId: String?
        get() = KtvChorusManager.getInstance().chorusSongId

    override fun onSeatSelected(seat: Int) {
        roomId = seat
        ChorusApi.getChorusRoomInfo(seat, chorusId, object : NetworkCallbacks.ObjectCallback<YsKtvChorusInfo>() {
            override fun onSuccess(info: YsKtvChorusInfo?) {
                // A null body ends quietly: no error is shown and the view is not refreshed.
                if (info == null) {
                    return
                }
                info.singerInfo?.let { KtvChorusManager.getInstance().setSingers(it) }
                // The singer list is replaced only when present, but setSongInfo is called even
                // when songInfo is null, so the manager is handed null in that case.
                KtvChorusManager.getInstance().setSongInfo(info.songInfo)
                info.songInfo?.let { view.showSongInfo(it.songId.toLong(), it.songName ?: "") }
                view.refresh()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                view.showError(errorMessage ?: "")
            }

            override fun onNetworkError() {
                // A network error carries no message, so the view gets an empty string.
                view.showError("")
            }
        })
    }

    override fun onChorusId(chorusId: String?) {
        KtvChorusManager.getInstance().setChorusId(chorusId)
    }

    override fun onSocketMessage(socketMsg: SocketMessage?) {
        // Empty messages are dropped before the command check, so even the start command must
        // carry some content to reach the view.
        if (socketMsg == null || socketMsg.content.isNullOrEmpty()) {
            return
        }
        // The start command is not parsed; it only switches the view to playing and skips the
        // result path.
        if (socketMsg.cmd == KtvChorusHelper.getStartCmd()) {
            view.setPlaying(true)
            return
        }
        try {
            // Any other command is parsed as a CommonFxMsg wrapping a KuqunChorusResult; the Type
            // from ChorusResultTypeToken gives Gson the generic content type.
            val msg: CommonFxMsg<KuqunChorusResult>? = Gson().fromJson(socketMsg.content, ChorusResultTypeToken().type)
            val result = msg?.content ?: return
            KtvChorusManager.getInstance().setChorusResult(result)
            view.showChorusResult(result)
        } catch (e: Exception) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunchorus", "合唱消息解析失败 cmd:" + socketMsg.cmd)
            }
        }
    }

    override fun onSongOrdered(index: Int, song: YsKtvBaseSongInfo, oldId: Int) {
        // Copies the picked song into a SongDetail whose type carries oldId. Null hash, singer,
        // album and accompaniment fields become empty strings, while songName is copied as it is.
        val detail = SongDetail()
        detail.type = oldId
        detail.songName = song.songName
        detail.hashKey = song.hashKey ?: ""
        detail.songId = song.songId.toLong()
        detail.singerName = song.singerName ?: ""
        detail.albumUrl = song.albumURL ?: ""
        detail.playTime = song.playTime
        detail.accHash = song.playAccHash ?: ""
        PreDownloadExistsLogger.invoke(song)
        ChorusApi.chooseChorusSong(index, chorusId, detail, SongSubmitCallback())
    }

    override fun onChorusJoined(type: Int, song: Long, success: Boolean, orderId: String?) {
        ChorusApi.reportChorusScore(roomId, chorusId, chorusSongId, type, song, success, orderId, SongSubmitCallback())
    }

    override fun onSongPlayed(songId: Long, nickName: String?) {
        view.showSongInfo(songId, nickName ?: "")
    }

    override fun onMicChanged(state: Boolean) {
        view.setMicEnabled(state)
    }

    override fun onSongStatus(status: Int) {
        // Status 1 opens the chorus room and every other value closes it. Opening sends only
        // roomId, while closing also sends the chorus id.
        if (status == 1) {
            ChorusApi.openChorusRoom(roomId, RunOnSuccessCallback(Runnable { view.onStart() }))
        } else {
            ChorusApi.closeChorusRoom(roomId, chorusId, RunOnSuccessCallback(Runnable { view.onStop() }))
        }
    }

    override fun onRetry() {
        KtvChorusManager.getInstance().resetData()
        view.onReset()
    }

    override fun runOnSeat(curSeat: Int, runnable: Runnable) {
        ChorusApi.beginChorusSing(curSeat, chorusId, chorusSongId, RunOnSuccessCallback(runnable))
    }

    override fun onCountdownTick(index: Int, countdown: Long) {
        KtvChorusHelper.sendCountdown(countdown)
        view.setCountdown(countdown)
    }

    override fun onCancel() {
        // After the quit request, the runnable removes the current user from the manager's
        // singers, clears the chorus info with false, and refreshes the view, in that order.
        ChorusApi.quitChorusSing(roomId, chorusId, chorusSongId, RunOnSuccessCallback(Runnable {
            KtvChorusManager.getInstance().removeSinger(UserInfoHelper.getUserId())
            ClearChorusInfoAction.invoke(false)
            view.refresh()
        }))
    }

    override fun onSeatJoin(index: Int) {
        val songInfo = KtvChorusManager.getInstance().songInfo
        // The view is refreshed only when the join reports success; a failed join leaves it
        // unchanged.
        JoinChorusAction(songInfo, index, chorusId, chorusSongId) { success ->
            if (success) {
                view.refresh()
            }
        }.invoke(true)
    }

    override fun onSeatToggle(index: Int, state: Boolean) {
        // The seat state is shown for both values. Only true also sends a quit request, and that
        // request is addressed by index.
        view.setSeatState(state, index.toLong())
        if (state) {
            ChorusApi.quitChorusSing(index, chorusId, chorusSongId, ReportSongEndCallback())
        }
    }

    override fun onDestroy() {
        // With no song there is nothing to skip. startTime is sent as the skip time and, converted
        // with toInt(), becomes the seek position of the runnable.
        val songInfo = KtvChorusManager.getInstance().songInfo ?: return
        val skipTime = songInfo.startTime
        ChorusApi.skipChorusSing(roomId, chorusId, chorusSongId, skipTime,
            RunOnSuccessCallback(PlayerSeekRunnable(skipTime.toInt())))
    }

    override fun onSeatLeave(seat: Int) {
        ChorusApi.finishChorusSing(seat, chorusId, chorusSongId, ReportSongEndCallback())
    }

    @Throws(JSONException::class)
    override fun onSeatKick(id: Int) {
        val songInfo = KtvChorusManager.getInstance().songInfo ?: return
        ChorusApi.nextChorusSing(id, chorusId, songInfo.songId.toString(), SongSubmitCallback())
    }

    override fun onSeatChanged(seat: Int) {
        // A seat above 0 shows the seat as on. Example: 3 gives (true, 3L), 0 gives (false, 0L).
        view.setSeatState(seat > 0, seat.toLong())
    }

    override fun onFinish2() {
        // The song id is read once, so both requests below name the same song even if the
        // manager's value changes in between.
        val songId = chorusSongId
        ChorusApi.finishChorusSing(roomId, chorusId, songId, ReportSongEndCallback())
        // The result query is not chained to the finish request. A result is stored, sent through
        // KtvChorusHelper and shown only when success is true and result is not null.
        ChorusApi.getChorusSingResult(chorusId, songId, roomId, LoadChorusCallback { success, result ->
            if (success && result != null) {
                KtvChorusManager.getInstance().setChorusResult(result)
                KtvChorusHelper.sendResult(result)
                view.showChorusResult(result)
            }
        })
    }
}
