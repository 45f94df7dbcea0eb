package com.zaltatro.dorvatia.allinone.watch.fansteam.accompany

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
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomInteractEntity
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomInteractEntity.InteractiveBar
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.tips.RoomTipsView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 陪伴记录delegate
 *
 */
class AccompanyRecordDelegate(activity: Activity?, host: LiveRoomHost?, private val uiController: SuspendWidgetDelegate2?) : ResettableMediaDelegate(activity, host), SocketMessageListener, IndexCallback {
    private var recordView: RoomTipsView? = null//陪伴记录view
    private var handler: Handler? = null
    private var entranceRunnable: HostRunnable? = null//判断入口显示的任务

    init {
        this.handler = Handler(Looper.getMainLooper())
    }

    override fun attachView(v: View?) {
        super.attachView(v)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        scheduleEntranceCheck()
    }

    /**
     * 安排入口检查任务
     */
    private fun scheduleEntranceCheck() {
        cancelEntranceCheck()
        if (entranceRunnable == null) {
            entranceRunnable = HostRunnable(this)
        }
        handler?.postDelayed(entranceRunnable!!, 10000)
    }

    /**
     * 取消入口检查任务
     */
    private fun cancelEntranceCheck() {
        handler?.removeCallbacksAndMessages(null)

    }

    /**
     * 检查并显示入口
     * @param isNeedShowTip 是否需要显示气泡提示
     */
    private fun checkAndShowEntrance(isNeedShowTip: Boolean) {
        if (!canShowEntrance()) {
            AppLog.debug("accom_record", "AccompanyRecordDelegate: checkAndShowEntrance: 主态或不支持的房间类型")
            return
        }
        if (!FAConstant.accompanyRecordInteract()) {
            AppLog.debug("accom_record", "AccompanyRecordDelegate: checkAndShowEntrance: 开关关闭")
            return
        }
        AccomProtocolManager.queryInteractInfo(LiveRoomStateHelper.getRealRoomId().toLong(), LiveRoomStateHelper.getRoomId(), object : NetworkCallbacks.ObjectCallback<AccomInteractEntity>() {
            override fun onSuccess(entity: AccomInteractEntity?) {
                if (isActivityUnavailable()) {
                    return
                }
                handleEntity(entity)
            }

            private fun handleEntity(entity: AccomInteractEntity?) {
                if (entity != null && entity.interactiveBar != null && entity.interactiveBar!!.isValid()) {
                    showInteractBar(entity.interactiveBar, isNeedShowTip)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                //do nothing
            }

            override fun onNetworkError() {
                //do nothing
            }
        })
    }

    /**
     * 根据返回的实体显示入口
     * @param needTips 是否需要显示文字气泡，推送时为true，定时检查时为false
     *
     * @param interactBar 互动条
     */
    private fun showInteractBar(interactBar: InteractiveBar?, needTips: Boolean) {
        if (!canShowEntrance()) {
            return
        }
        if (interactBar == null) {
            return
        }
        if (recordView == null) {
            val context = context
            if (context != null) {
                val contentView = LayoutInflater.from(context).inflate(RoomTipsView.layoutResId, null)
                recordView = RoomTipsView(activity, contentView, uiController)
            }
        }
        recordView?.bind(interactBar, needTips)
    }

    override fun destroy() {
        super.destroy()
        cancelEntranceCheck()
        recordView = null
    }

    override fun onTimeTick(l: Long) {
        SocketManager.register(l, this as SocketMessageReceiver)
    }

    /**
     * Socket消息回调
     * @param message Socket消息
     */
    override fun onMainThreadReceiveMessage(message: SocketMessage?) {
        if (message != null) {
            AppLog.debug("accom_record", "AccomRecordDelegate: onMainThreadReceiveMessage: 收到socket，命令号：" + message.cmd)
            if (message.cmd == 300619) {
                if (!canShowEntrance()) {
                    AppLog.debug("accom_record", "AccomRecordDelegate: onMainThreadReceiveMessage: 主态或不支持的房间类型")
                    return
                }

                if (!FAConstant.accompanyRecordInteractPush()) {
                    AppLog.debug("accom_record", "AccomRecordDelegate: onMainThreadReceiveMessage: 开关关闭")
                    return
                }
                try {
                    var json = JSONObject(message.data)
                    json = json.optJSONObject("content")
                    if (json != null) {
                        AppLog.debug("accom_record", "AccomRecordDelegate: onMainThreadReceiveMessage: content=" + json)
                        val roomId = json.optLong("")
                        val staringUserId = json.optLong("")
                        if (roomId != LiveRoomStateHelper.getRoomId() || staringUserId != GlobalUser.getKugouId()) {
                            return
                        }
                        val interactBar = InteractiveBar()
                        interactBar.text = json.optString("text")
                        interactBar.icon = json.optString("icon")
                        interactBar.buttonType = json.optInt("buttonType")
                        showInteractBar(interactBar, true)
                    }
                } catch (e: Exception) {
                    //解析异常
                }
            }
        }
    }

    override fun onIndexChanged2(i: Int) {
        recordView?.applyTheme()
    }

    /**
     * 当前是否是本房间,true为是本房间
     */
    private fun isOwnRoom(): Boolean {
        return LiveRoomStateHelper.getStarKugouId() == GlobalUser.getKugouId()
    }

    /**
     * 当前的房间类型是否支持
     */
    private fun isSupportedRoomType(): Boolean {
        return (!LiveRoomInOneStaticCache.getClanPkChatText()
                && !LiveRoomInOneStaticCache.isPkGiftShown()
                && !LiveRoomInOneStaticCache.getClanPkLogoUrl())
    }


    private fun canShowEntrance(): Boolean {
        return isSupportedRoomType() && !isOwnRoom() && !LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()
    }

    fun onEventMainThread(event: ViewTipShowEvent?) {
        if (isActivityUnavailable()) {
            return
        }
        if (event != null && "AccomRecord" == event.text) {
            recordView?.setProgressRunning(event.visible)
        }
    }

    override fun onStateChanged(visible: Boolean) {
        super.onStateChanged(visible)
        if (visible) {
            recordView?.notifyCallback(true)
        }
    }

    override fun onDestroy2() {
        cancelEntranceCheck()
    }

    /**
     * 任务处理
     */
    private class HostRunnable(host: AccompanyRecordDelegate) : Runnable {
        private var hostRef: WeakReference<AccompanyRecordDelegate>? = WeakReference(host)
        override fun run() {
            val host = if (hostRef != null) hostRef!!.get() else null
            host?.checkAndShowEntrance(false)
        }
    }
}
