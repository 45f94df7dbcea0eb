/*
 * Drives the two highlight-moment entrances of a live room: a card in the chat area and a floating
 * view on the right, both created once the view is ready. Entrance data is fetched through
 * HighLightScenseApi and kept in entranceEntity. Each request result, control-panel action,
 * EventBus event and socket message rebuilds that entity through a HighLightScenseEntranceEntity
 * update function and then calls updateEntrance, which decides what the two child delegates show.
 * Socket registration follows the room id passed to onTimeTick, and destroy unregisters it and
 * clears all entrance state.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.delegate

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil
import com.zaltatro.dorvatia.allinone.watch.highlightscense.HighlightScenseManager
import com.zaltatro.dorvatia.allinone.watch.highlightscense.api.HighLightScenseApi
import com.zaltatro.dorvatia.allinone.watch.highlightscense.config.HighLightScenseSwitch
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseJoinRecordMsg
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseMarkEntity
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseRecordStatusChangeMsg
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoHolderEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoPassEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

/**
 * 高光时刻入口代理, 管理聊天区入口和右侧悬浮入口
 *
 * 相关的Socket消息统一在这里收取
 */
class HighLightScenseEntranceDelegate(
    activity: Activity?,
    host: LiveRoomHost,
    /**
     * 房间类型是否支持
     */
    private val isRoomTypeAllowed: Boolean
) :
    ComponentMediaDelegate(activity, host),
    SocketListener, SuspendCallback, LiveRoomModeListener, ReadyCallback, IndexCallback {

    /** 守护团部分  */
    private var roomHelper: SuspendWidgetDelegate? = null
    /**
     * Chat-area entrance, built in ensureViews; it receives roomHelper and this delegate as its
     * callback only at that moment.
     */
    private var entranceCard: HighLightScenseChatDelegate? = null

    /** 右侧部分  */
    private var entranceFloat: EntranceFloatView? = null

    /** 房间号  */
    private var roomId: Long = 0

    /** 全部入口信息实体  */
    private var entranceEntity: HighLightScenseEntranceEntity? = null
    /** 是否正在请求入口  */
    private var isRequesting = false

    /**
     * Only the value held when ensureViews first runs reaches the chat card, so this must be
     * called before onViewReady for the card to get a chat component.
     */
    fun setRoomHelper(roomHelper: SuspendWidgetDelegate?) {
        this.roomHelper = roomHelper
    }

    override fun markInitDataed() {
        super.markInitDataed()
        // Clearing first means the previous room's entity and visible entrances are gone before
        // the room-type check, so unsupported rooms end with both entrances hidden and no request
        // sent.
        resetEntrance()
        if (!HighlightScenseManager.isSupportHighlightRoom(isRoomTypeAllowed)) {
            // 兼容剩下的房间类型隐藏入口
            HighlightScenseManager.log("onInitDataAsync->此房间类型不展示")
            return
        }
        requestEntrance()
    }

    override fun onTimeTick(roomId: Long) {
        super.onTimeTick(roomId)
        // On a room change the listener is removed from the old room before registering for the
        // new one; register is still called on every tick, including when the id is unchanged.
        if (this.roomId > 0 && this.roomId != roomId) {
            SocketManager.unregister(this.roomId, this)
        }
        this.roomId = roomId
        SocketManager.register(roomId, this, 303304, 303305)
    }

    override fun onViewReady(view: View?) {
        // Only creates the child delegates and does not refresh them, so an entity loaded before
        // this point is shown only at the next updateEntrance.
        ensureViews()
    }

    // region 数据请求部分

    /**
     * 获取高光房间入口
     */
    private fun requestEntrance() {
        // Overlapping calls are dropped, not queued: a second show request while a fetch is in
        // flight gets no fetch of its own. The flag is cleared on success, failure, network error
        // and in resetEntrance.
        if (isRequesting) {
            return
        }
        isRequesting = true
        // The room id comes from LiveRoomStateHelper, not from the roomId field set by onTimeTick.
        HighLightScenseApi.fetchEntrance(LiveRoomStateHelper.getRoomId(), object : ObjectCallback<HighLightScenseEntranceEntity>() {
            override fun onSuccess(entity: HighLightScenseEntranceEntity) {
                onEntranceLoaded(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                isRequesting = false
            }

            override fun onNetworkError() {
                isRequesting = false
            }

            fun onEntranceLoaded(entity: HighLightScenseEntranceEntity) {
                // 1.拼装对象数据
                entranceEntity = HighLightScenseEntranceEntity.updateByEntranceProtocol(entity)
                updateEntrance()
                // The flag is cleared only after the view update, so a request started from inside
                // updateEntrance would still be dropped.
                isRequesting = false
            }
        })
    }

    private fun updateEntrance() {
        // Every path that changes the entity ends here, so this check also stops view changes from
        // late callbacks after the activity is unavailable.
        if (isActivityUnavailable) {
            return
        }
        // 1.执行远端数据逻辑判断
        if (entranceEntity != null && HighlightScenseManager.isSupportHighlightRoom(isRoomTypeAllowed)) {
            // 2.判断记录状态
            val entity = entranceEntity ?: return
            // Any record status other than -1 hides the floating view and gives the entity to the
            // chat card. With -1 the card is cleared and the float is weighed. Example: status -1,
            // isShow 1, close time reached and room state allowing gives show(); status 2 gives
            // the card path whatever isShow is.
            if (entity._recordStatus != -1) {
                entranceFloat?.hide()
                entranceCard?.entranceEntity = entity
            } else {
                // 3.清理上次展示信息
                entranceCard?.resetViews()
                // 4.获取是否需要显示右侧入口的判断条件
                val bShowRight = (entity.isShow == 1)  // 后端决定
                // Despite the name, this is true when the close wait is over, which allows
                // showing.
                val bNotCloseAligTime = HighLightScenseSwitch.isCloseTimeReached()   // 手动关闭等时间判断
                val bIsCanShowRight = HighlightScenseManager.canShowRightEntrance()   // 房间状态
                // 5.打印日志
                if (!bShowRight) {
                    // Only the first failing condition is logged, checked in this order: backend
                    // switch, close time, room state.
                    HighlightScenseManager.log("updateEntrance->右侧入口展示判断:后端开关关闭")
                } else if (!bNotCloseAligTime) {
                    HighlightScenseManager.log("updateEntrance->右侧入口展示判断:关闭按钮未到恢复时间")
                } else if (!bIsCanShowRight) {
                    HighlightScenseManager.log("updateEntrance->右侧入口展示判断:房间状态屏蔽")
                }
                // 6.进行赋值
                if (bShowRight && bNotCloseAligTime && bIsCanShowRight) {
                    entranceFloat?.show()
                } else {
                    entranceFloat?.hide()
                }
            }
        } else {
            HighlightScenseManager.log("updateEntrance->隐藏全部入口")
            // A null entity or unsupported room clears everything, including the in-flight flag,
            // not just the views.
            resetEntrance()
        }
    }

    // endregion

    // region 重置部分

    private fun resetEntrance() {
        // 1.重置状态
        isRequesting = false
        // Clearing isRequesting here lets the next requestEntrance start at once.
        entranceEntity = null
        // 2.重置显示
        entranceCard?.resetViews()
        entranceFloat?.hide()
    }

    // endregion

    override fun destroy() {
        super.destroy()
        // Room ids of 0 or less mean no socket registration was made, so there is nothing to
        // remove.
        if (roomId > 0) {
            SocketManager.unregister(roomId, this)
        }
        roomId = 0
        resetEntrance()
    }

    //region 创建和绑定 View 部分

    private fun ensureViews() {
        // Each child is created once and added with addDelegate. Both use this class as their
        // callback, so panel actions come back through onClose, setVisible and setStatus.
        if (entranceCard == null) {
            entranceCard = HighLightScenseChatDelegate(activity, media).also {
                it.chatComponent = roomHelper
                it.callback = this
                addDelegate(it)
            }
        }
        if (entranceFloat == null) {
            entranceFloat = EntranceFloatView(activity, media).also {
                it.setCallback(this)
                addDelegate(it)
            }
        }
    }

    /**
     * 聊天界面就绪
     */
    override fun onReady() {
        entranceCard?.onReady()
    }

    /**
     * 聊天tab切换
     */
    override fun onIndexChanged2(index: Int) {
        entranceCard?.onIndexChanged2(index)
    }

    // endregion

    // region 控制面板部分

    override fun onClose() {
        // The suspend close time is reset before the entity is rebuilt with the configured close
        // days, and the rebuilt entity then goes through the normal display checks.
        HighLightScenseSwitch.setSuspendCloseTime(0)
        entranceEntity = HighLightScenseEntranceEntity.updateBySuspendClose(entranceEntity, HighlightScenseManager.getSuspendCloseDays())
        updateEntrance()
    }

    /**
     * Both close times are reset before the request, so they stay reset even if the call fails or,
     * on the hide path, no record id exists.
     */
    override fun setVisible(visible: Boolean) {
        // 1.重置关闭时间
        HighLightScenseSwitch.setEntranceCloseTime(0)
        HighLightScenseSwitch.setSuspendCloseTime(0)
        // 2.操作接口
        if (visible) {
            HighLightScenseApi.markEntrance(LiveRoomStateHelper.getRoomId(), object : ObjectCallback<HighLightScenseMarkEntity>() {
                override fun onSuccess(entity: HighLightScenseMarkEntity) {
                    onMarked(entity)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    // A non-empty server message is shown as is; otherwise a fixed retry prompt is
                    // used.
                    if (!errorMessage.isNullOrEmpty()) {
                        FxToast.b(activity, errorMessage, 1)
                    } else {
                        FxToast.b(activity, "发起失败，请重试", 1)
                    }
                }

                override fun onNetworkError() {
                    // A network error goes through onFail with a fixed message; onFail ignores the
                    // code, so only the message is shown.
                    onFail(600001, "当前没有网络,请检查网络设置")
                }

                fun onMarked(entity: HighLightScenseMarkEntity) {
                    if (isActivityUnavailable) {
                        return
                    }
                    // 3.重新更新数据模型
                    entranceEntity = HighLightScenseEntranceEntity.updateByMarkProtocol(entranceEntity, entity)
                    // 4.刷新入口
                    updateEntrance()
                }
            })
        } else {
            val recordId = entranceEntity?.record?.id
            // With no current record there is nothing to exit, so no request is sent and the
            // entity is left unchanged.
            if (recordId.isNullOrEmpty()) {
                return
            }
            HighLightScenseApi.exitRecord(recordId, LiveRoomStateHelper.getRoomId(), object : BaseStringCallback() {

                override fun onSuccess(data: String) {
                    if (isActivityUnavailable) {
                        return
                    }
                    // 3.重新更新数据模型
                    entranceEntity = HighLightScenseEntranceEntity.updateByJoinProtocol(entranceEntity)
                    // 4.刷新入口
                    updateEntrance()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    if (!errorMessage.isNullOrEmpty()) {
                        FxToast.b(activity, errorMessage, 1)
                    } else {
                        FxToast.b(activity, "参与失败，请重试", 1)
                    }
                }

                override fun onNetworkError() {
                    onFail(600001, "当前没有网络,请检查网络设置")
                }
            })
        }
    }

    /**
     * 调整状态
     */
    override fun setStatus(status: Int) {
        // The entity is rebuilt with the new status and shown again, so a status of -1 moves
        // display from the card to the floating view.
        entranceEntity = HighLightScenseEntranceEntity.withStatus(entranceEntity, status)
        updateEntrance()
    }

    // endregion

    // region EventBus监听部分

    override fun onEventMainThread(event: UserStatusEvent?) {
        if (isActivityUnavailable) {
            return
        }
        // Only code 257 triggers anything, a fresh entrance request; every other code is ignored.
        if (event?.code == 257) {
            HighlightScenseManager.log("LoginEvent->登录成功")
            checkShowOrHideEntrance(true)
        }
    }

    fun onEventMainThread(event: MuteEvent?) {
        if (isActivityUnavailable) {
            return
        }
        if (event == null) {
            return
        }
        HighlightScenseManager.log("RoomInOfflineEvent->是否已下播:${event.muted}")
        // Muted leads to updateEntrance with the current entity, not a forced hide; unmuted leads
        // to a new request.
        checkShowOrHideEntrance(!event.muted)
    }

    fun onEventMainThread(event: StreamInfoPassEvent) {
        if (isActivityUnavailable) {
            return
        }
        HighlightScenseManager.log("CastlePkStartEvent->战国pk开始")
        // Passing false only re-runs updateEntrance on the held entity, so whether the float hides
        // depends on canShowRightEntrance at that moment.
        checkShowOrHideEntrance(false)
    }

    fun onEventMainThread(event: StreamInfoHolderEvent) {
        if (isActivityUnavailable) {
            return
        }
        HighlightScenseManager.log("CastlePkEndEvent->战国pk结束")
        checkShowOrHideEntrance(true)
    }

    // endregion

    // region 房间模式跟随部分

    override fun onRoomModeChanged(roomMode: LiveRoomMode?) {
    }

    // endregion

    /**
     * 状态改变时调用,这个状态的改变会出现一堆判断逻辑,改变之后传进方法
     *
     * @param visible show/hide
     */
    fun checkShowOrHideEntrance(visible: Boolean) {
        // True fetches fresh data, subject to the in-flight guard; false re-evaluates the stored
        // entity without a network call.
        if (isActivityUnavailable) {
            return
        }
        HighlightScenseManager.log("checkShowOrHideEntrance->是否展示:$visible")
        // true表示要展示,需要请求接口看是否有入口
        if (visible) {
            requestEntrance()
        } else {
            updateEntrance()
        }
    }

    // region Socket部分

    override fun onMessage(message: SocketMessage?) {
        // Messages for commands this class did not register are ignored by the else branch.
        if (isActivityUnavailable || message == null) {
            return
        }
        when (message.cmd) {
            303304 -> {
                // Parsing runs on the calling thread, and handling is posted to the main thread,
                // where the entity is otherwise changed; a failed parse passes null and the
                // handler returns.
                val msg: HighLightScenseRecordStatusChangeMsg? =
                    JsonUtil.parse(message.body, HighLightScenseRecordStatusChangeMsg::class.java)
                ThreadUtils.runOnMainThread { handleRecordStatus(msg?.content) }
            }
            303305 -> {
                val msg: HighLightScenseJoinRecordMsg? =
                    JsonUtil.parse(message.body, HighLightScenseJoinRecordMsg::class.java)
                ThreadUtils.runOnMainThread { handleJoinRecord(msg?.content) }
            }
            else -> {
            }
        }
    }

    /**
     * 处理记录状态变化
     */
    private fun handleRecordStatus(content: HighLightScenseRecordStatusChangeMsg.Content?) {
        if (content == null) {
            return
        }
        entranceEntity = HighLightScenseEntranceEntity.updateByRecordStatusChangeSocket(entranceEntity, content)
        // The socket-updated entity is displayed, then updateByDataReset is applied to the stored
        // entity, so the change affects the views but not the data kept for later updates.
        updateEntrance()
        // 只更新展示,不更新数据
        entranceEntity = HighLightScenseEntranceEntity.updateByDataReset(entranceEntity)
    }

    /**
     * 处理新的参与的记录
     */
    private fun handleJoinRecord(content: HighLightScenseJoinRecordMsg.Content?) {
        if (content == null) {
            return
        }
        // Unlike record status changes, a joined record stays in the stored entity after the
        // display update.
        entranceEntity = HighLightScenseEntranceEntity.updateByJoinRecordSocket(entranceEntity, content)
        updateEntrance()
    }

    // endregion
}
