package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.app.Activity
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarLikeAddSuccessEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineHistory
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * 才艺头条
 */
class TalentHeadlineDelegate(activity: Activity?, host: LiveRoomHost?, private val uiHost: SuspendWidgetDelegate2) :
    ResettableMediaDelegate(activity, host), SocketMessageListener, ReadyCallback, TalentHeadlineListener {

    companion object {}

    private val candidateProcessor: TalentHeadlinePresenter by lazy {
        TalentHeadlinePresenter(context, this, view)
    }

    private val acquisitionProcessor: TalentHeadlineDispatcher by lazy {
        TalentHeadlineDispatcher(context, this)
    }

    private var historyLoading = false
    private var lastRoundId: String = ""

    override fun onTimeTick(currentTimeMillis: Long) {
        super.onTimeTick(currentTimeMillis)
        Log.d("TalentHeadlineDelegate", "registerSocketListener 300626")
        SocketManager.registerReceiver(
            currentTimeMillis, true, this, *intArrayOf()
        )
    }

    override fun onDestroy2() {
        historyLoading = false
    }

    fun requestStarState(kugouId: Long, roomId: Int) {
        HttpClientFactory.newDefaultClient().setConfigKey(HttpRequestType.TALENT_HEADLINE_STAR_STATE)
            .setUrl("https://flow.example/flow/fx_flow_activity/talent/headlines/starState")
            .get()
            .addParam("", kugouId)
            .addParam("roomId", roomId)
            .request(object : ResponseCallback<TalentHeadlineStatus>() {
                override fun onSuccess(status: TalentHeadlineStatus?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    Log.d("TalentHeadlineDelegate", "getTalentHeadlineStatus onSuccess $status")
                    status?.let {
                        if (it.kugouId == 0L) {
                            it.kugouId = kugouId
                        }
                        if (it.userLogo.isNullOrEmpty()) {
                            it.userLogo = LiveRoomInOneStaticCache.getUserLogo()
                        }
                        if (it.nickName.isNullOrEmpty()) {
                            it.nickName = LiveRoomInOneStaticCache.getStarNickName()
                        }
                        if (it.selectState == 3) {
                            acquisitionProcessor.onStatusChanged(it, false)
                        } else {
                            candidateProcessor.onStatusChanged(it, false)
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
    }

    fun requestHistory() {
        if (historyLoading) {
            return
        }
        historyLoading = true
        HttpClientFactory.newDefaultClient().setConfigKey(HttpRequestType.TALENT_HEADLINE_USER_HISTORY).setUrl("https://flow.example/flow/fx_flow_activity/talent/headlines/user/history")
            .get()
            .addParam("page", 1)
            .addParam("pageSize", 1)
            .request(object : ResponseCallback<TalentHeadlineHistory>() {
                override fun onSuccess(history: TalentHeadlineHistory?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (history != null && !history.list.isNullOrEmpty() && history.list.size > 0) {
                        val state: TalentHeadlineStatus? = history.list[0]
                        val nowTime = System.currentTimeMillis() / 1000
                        if (state != null && state.roundExpire > nowTime) {
                            state.selectState = 3
                            acquisitionProcessor.onStatusChanged(state, false)
                        }else{
                            requestStarState(
                                LiveRoomInOneStaticCache.getKugouId2(),
                                LiveRoomInOneStaticCache.getRoomId3()
                            )
                        }
                        return
                    }else {
                        requestStarState(
                            LiveRoomInOneStaticCache.getKugouId2(),
                            LiveRoomInOneStaticCache.getRoomId3()
                        )
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    requestStarState(
                        LiveRoomInOneStaticCache.getKugouId2(),
                        LiveRoomInOneStaticCache.getRoomId3()
                    )
                }

                override fun onNetworkError() {
                    requestStarState(
                        LiveRoomInOneStaticCache.getKugouId2(),
                        LiveRoomInOneStaticCache.getRoomId3()
                    )
                }
            })
    }

    fun onEventMainThread(event: StarLikeAddSuccessEvent){
        Log.d("TalentHeadlineDelegate", "receive StarLikeAddSuccessEvent ${candidateProcessor.currentStatus}")
        val status = candidateProcessor.currentStatus
        if (status?.selectState == 1 && lastRoundId != status.roundId) {
            lastRoundId = status.roundId ?: ""
            LikeStarRoundStore.recordRound(context, lastRoundId, LiveRoomInOneStaticCache.getKugouId2().toString())
        }

    }

    fun onEventMainThread(event: ViewTipShowEvent?) {
        if (isActivityUnavailable()) {
            return
        }
        event?.let {
            candidateProcessor.dispatchEvent(event)
            acquisitionProcessor.dispatchEvent(event)
        }
    }

    fun updateCandidateFilter(message: String?) {
        candidateProcessor.onUserMessage(message)
    }

    override fun onSocketMessage(socketMessage: SocketMessage?) {
        if (socketMessage == null) {
            return
        }
        if (socketMessage.cmd == 300626 || socketMessage.cmd == 300625) {
            Log.d("TalentHeadlineDelegate", "receive talent socket: ${socketMessage.content}")
            try {
                val contentJson = JSONObject(socketMessage.content)
                val content = contentJson.optJSONObject("content")
                if (content != null) {
                    val status = Gson().fromJson(content.optString("data"), TalentHeadlineStatus::class.java)
                    if (socketMessage.cmd == 300626) {
                        status.selectState = 3
                        acquisitionProcessor.onStatusChanged(status, true)
                    } else if (socketMessage.cmd == 300625) {
                        val eventType = content.optInt("eventType")
                        if (eventType == 4 || eventType == 6) {
                            status.selectState = 6
                            candidateProcessor.onStatusChanged(status, true)
                        } else if (eventType == 1 || eventType == 5) {
                            status.selectState = 1
                            candidateProcessor.onStatusChanged(status, true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d("TalentHeadlineDelegate", "parse socket error $e")
            }
        }
    }

    override fun onMessage(msg: Message) {
        forwardMessage(msg)
    }

    override fun hasRound(roundId: String?): Boolean {
        if (roundId.isNullOrEmpty()){
            return false
        }
        if (roundId == lastRoundId){
            return true
        }
        if (LikeStarRoundStore.containsRound(context, roundId,LiveRoomInOneStaticCache.getKugouId2().toString())) {
            lastRoundId = roundId
            return true
        }
        return false
    }

    override fun destroy() {
        super.destroy()
        acquisitionProcessor.hideCongratulation()
        candidateProcessor.reset()
        historyLoading = false
    }

    override fun onReady() {
        acquisitionProcessor.showCongratulation()
    }

    override fun getLiveRoomUi(): SuspendWidgetDelegate2 {
       return uiHost
    }
}
