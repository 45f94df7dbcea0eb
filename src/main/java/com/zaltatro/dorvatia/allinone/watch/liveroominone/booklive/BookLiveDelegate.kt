package com.zaltatro.dorvatia.allinone.watch.liveroominone.booklive

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callbackstar.CallbackStarOfflineViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.entity.RecentLiveForecastEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches
import com.zaltatro.dorvatia.follow.helper.FollowListHelper
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 直播间预约直播
 */
class BookLiveDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private var roomUi: SuspendWidgetDelegate2?
) : ResettableMediaDelegate(activity, liveRoom), SocketMessageListener, IndexCallback {

    private var entranceView: BookEntranceView? = null
    private var widget: CallbackStarOfflineViewHolder? = null

    private var handler: Handler? = Handler(Looper.getMainLooper())
    private var delayedTask: DelayedShowTask? = null
    private var firstEvent = true
    private var offline = false
    private var showCount = 0
    private var maxShowCount = 3

    override fun attachView(view: View?) {
        super.attachView(view)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        delayShow()
    }

    override fun onDestroy2() {
        cancelDelayedShow()
        firstEvent = true
        offline = false
        showCount = 0
    }

    override fun destroy() {
        super.destroy()
        cancelDelayedShow()
        firstEvent = true
        offline = false
        widget = null
        entranceView = null
        showCount = 0
    }

    override fun onTimeTick(tick: Long) {
        SocketManager.register(tick, this)
    }

    override fun onMainThreadReceiveMessage(message: SocketMessage?) {
        if (message != null) {
            AppLog.debug("h_live_book", "BookLiveDelegate: onMainThreadReceiveMessage: 收到socket，命令号：${message.cmd}")
            if (message.cmd == 300616 && !offline && SubscribeSwitches.isLiveRoomEnabled()) {
                try {
                    val jsonObject = JSONObject(message.content)
                    val json = jsonObject.optJSONObject("content")
                    if (json != null) {
                        AppLog.debug("h_live_book", "BookLiveDelegate: onMainThreadReceiveMessage: content=$json")
                        if (json.optLong("") == LiveRoomStateHelper.getRoomId() && json.optInt("eventType") == 1) {
                            val entity = RecentLiveForecastEntity().apply {
                                startTime = json.optLong("startTime")
                                endTime = json.optLong("endTime")
                                timeText = json.optString("timeText")
                                content = json.optString("content")
                                appointId = json.optString("previewId")
                                dataType = json.optInt("dataType")
                                noticeTime = json.optInt("noticeTime")
                            }
                            realShowBookEntrance(entity, true)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun checkAndShowBookEntrance(isFirst: Boolean) {
        if (!SubscribeSwitches.canShowAgenda() || isSelfRoom() || !SubscribeSwitches.isLiveRoomEnabled()) {
            AppLog.debug("h_live_book", "BookLiveDelegate: checkAndShowBookEntrance: return")
            return
        }
        CallbackStarApi.fetchLatestLivePreview(
            LiveRoomStateHelper.getRoomId(),
            object : NetworkCallbacks.ObjectCallback<RecentLiveForecastEntity>() {
                override fun onSuccess(entity: RecentLiveForecastEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (entity != null) {
                        maxShowCount = entity.tipNum
                        realShowBookEntrance(entity, isFirst)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            }
        )
    }

    private fun realShowBookEntrance(data: RecentLiveForecastEntity?, isFirst: Boolean) {
        if (!SubscribeSwitches.canShowAgenda() || isSelfRoom()) {
            AppLog.debug("h_live_book", "BookLiveDelegate: realShowBookEntrance: return")
            return
        }
        if (showCount >= maxShowCount) {
            AppLog.debug("h_live_book", "BookLiveDelegate: realShowBookEntrance: 达到最大展示次数")
            return
        }
        if (data != null) {
            if (data.isAppointed()) {
                AppLog.debug("h_live_book", "BookLiveDelegate: realShowBookEntrance: 已预约不展示")
                return
            }
            showCount += 1
            if (entranceView == null) {
                val context = context
                if (context != null) {
                    val view = LayoutInflater.from(context)
                        .inflate(BookEntranceView.layoutRes, null)
                    entranceView = BookEntranceView(activity, view, roomUi)
                }
            }
            entranceView?.bind(data, isFirst, offline)
        }
    }

    fun onEventMainThread(event: MuteEvent) {
        offline = event.muted
        if (!SubscribeSwitches.canShowAgenda()) {
            return
        }
        if (firstEvent) {
            firstEvent = false
            if (event.muted) {
                AppLog.debug("h_live_book", "BookLiveDelegate: onEventMainThread: 离线模式")
                cancelDelayedShow()
                if (!isSelfRoom() && SubscribeSwitches.isOfflineRoomEnabled()) {
                    CallbackStarApi.fetchLatestLivePreview(
                        LiveRoomStateHelper.getRoomId(),
                        object :
                            NetworkCallbacks.ObjectCallback<RecentLiveForecastEntity>() {
                            override fun onSuccess(entity: RecentLiveForecastEntity?) {
                                if (isActivityUnavailable()) {
                                    return
                                }
                                if (entity != null) {
                                    maxShowCount = entity.tipNum
                                }
                                realShowBookEntrance(entity, true)
                                requestCallbackStarList()
                            }

                            override fun onFail(errorCode: Int?, errorMessage: String?) {
                                requestCallbackStarList()
                            }

                            override fun onNetworkError() {
                                onFail(-1, "")
                            }
                        }
                    )

                } else {
                    requestCallbackStarList()
                }
            } else {
                AppLog.debug("h_live_book", "BookLiveDelegate: onEventMainThread: 在线")
                delayShow()
            }
        }
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        if (event != null && event.code == 257) {
            AppLog.debug("h_live_book", "BookLiveDelegate: onEventMainThread: 登录成功")
            entranceView?.let { view ->
                CallbackStarApi.fetchLatestLivePreview(LiveRoomStateHelper.getRoomId(), object : NetworkCallbacks.ObjectCallback<RecentLiveForecastEntity>() {
                    override fun onSuccess(entity: RecentLiveForecastEntity?) {
                        if (isActivityUnavailable()) {
                            return
                        }
                        view.updateEntity(entity)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                    }

                    override fun onNetworkError() {
                    }
                })
            }
        }
    }

    fun onEventMainThread(event: ViewTipShowEvent?) {
        if (isActivityUnavailable()) {
            return
        }
        if (event != null) {
            if ("bookLive" == event.text) {
                entranceView?.setProgressRunning(event.visible)
            } else if ("callbackStarOffline" == event.text) {
                widget?.setLoading(event.visible)
            }
        }
    }

    private fun delayShow() {
        if (!SubscribeSwitches.isLiveRoomEnabled()) {
            AppLog.debug("h_live_book", "BookLiveDelegate: delayShow: 开关关闭不处理")
            return
        }
        if (offline) {
            AppLog.debug("h_live_book", "BookLiveDelegate: delayShow: 离线不处理")
            return
        }
        cancelDelayedShow()
        if (delayedTask == null) {
            delayedTask = DelayedShowTask(this)
        }
        handler?.postDelayed(delayedTask!!, firstDelayMillis)
        handler?.postDelayed(delayedTask!!, secondDelayMillis)
    }

    private fun cancelDelayedShow() {
        handler?.removeCallbacksAndMessages(null)
    }

    private fun requestCallbackStarList() {
        if (!SubscribeSwitches.canShowAgenda()) {
            return
        }
        if (!FAConstant.anchorRecallLiveShow() || !FollowListHelper.isCallbackStarWidgetEnabled) {
            return
        }
        CallbackStarApi
            .fetchHighStarRecall(
                LiveRoomStateHelper.getRoomId(),
                CallbackStarOfflineViewHolder.callType(),
                object : NetworkCallbacks.ObjectCallback<CallbackStarListEntity>() {
                    override fun onSuccess(entity: CallbackStarListEntity?) {
                        onListReceived(entity)
                    }

                    override fun onNetworkError() {
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        handleFail(errorCode!!, errorMessage ?: "")
                    }

                    private fun handleFail(errorCode: Int, errorMessage: String) {
                    }

                    private fun onListReceived(entity: CallbackStarListEntity?) {
                        if (isActivityUnavailable()) {
                            return
                        }
                        if (entity == null) {
                            return
                        }
                        val list = entity.list
                        if (list != null && list.size > 0) {
                            val data = list[0]
                            if (data != null && !data.isCalled) {
                                if (widget == null) {
                                    val context = context
                                    if (context != null) {
                                        val view = LayoutInflater.from(context)
                                            .inflate(R.layout.fx_callback_star_offline_room_widget_layout, null)
                                        widget =
                                            CallbackStarOfflineViewHolder(view, roomUi)
                                    }
                                }
                                widget?.bind(data)
                            }
                        }
                    }
                }
            )
    }

    override fun onIndexChanged2(index: Int) {
        widget?.reset()
        entranceView?.applyNightMode()
    }

    /**
     * 是否是当前用户自己的房间
     */
    private fun isSelfRoom(): Boolean {
        return LiveRoomStateHelper.getRoomId() == GlobalUser.getUserId()
    }

    private class DelayedShowTask(host: BookLiveDelegate) : Runnable {

        private var hostRef: WeakReference<BookLiveDelegate>? = WeakReference<BookLiveDelegate>(host)

        override fun run() {
            hostRef?.get()?.checkAndShowBookEntrance(false)
        }

    }

    companion object {
        // 延迟多少毫秒展示预约入口
        private val firstDelayMillis = FAConstant.bookLiveRoomFirstTime() * 1000L
        private val secondDelayMillis = FAConstant.bookLiveRoomSecondTime() * 1000L
    }


}
