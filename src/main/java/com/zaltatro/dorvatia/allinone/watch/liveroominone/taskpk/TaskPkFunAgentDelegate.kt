package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.event.TaskPkEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.helper.TaskPkManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.delegate.TaskPkInfoDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.delegate.TaskPkPkDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.delegate.TaskPkStageDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.api.TaskPkApi
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.entity.TaskPkHeartStageInfo
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

/**
 * 直播间任务pk总控制
 */
internal class TaskPkFunAgentDelegate(activity: Activity, delegates: DelegateManager, media: LiveRoomHost, isHostRoom: Boolean) : SharedComponentMediaDelegate(activity, delegates, media), SocketMessageListener, ReadyCallback, IndexCallback {
    private var headerDelegate: TaskPkRoundHeaderDelegate? = null

    private var pkDelegate: TaskPkPkDelegate? = null

    private var infoDelegate: TaskPkInfoDelegate? = null

    private var stageDelegate: TaskPkStageDelegate? = null

    private val isHostRoom: Boolean

    init {
        this.isHostRoom = isHostRoom
    }

    private fun getHeaderDelegate(): TaskPkRoundHeaderDelegate? {
        if (headerDelegate == null) {
            view?.let { view ->
                headerDelegate = TaskPkRoundHeaderDelegate(getActivity(), delegates, media, isHostRoom).apply {
                    bindView(view)
                    this@TaskPkFunAgentDelegate.addDelegate(this)
                }
            }
        }
        return headerDelegate
    }

    private fun getPkDelegate(): TaskPkPkDelegate? {
        if (pkDelegate == null) {
            view?.let { view ->
                pkDelegate = TaskPkPkDelegate(getActivity(), media, false).apply {
                    this@TaskPkFunAgentDelegate.addDelegate(this)
                }
            }
        }

        return pkDelegate
    }

    private fun getInfoDelegate(): TaskPkInfoDelegate? {
        if (infoDelegate == null) {
            view?.let { view ->
                infoDelegate = TaskPkInfoDelegate(getActivity(), media, false).apply {
                    bindView(view)
                    this@TaskPkFunAgentDelegate.addDelegate(this)
                }
            }
        }

        return infoDelegate
    }

    private fun getStageDelegate(): TaskPkStageDelegate? {
        if (stageDelegate == null) {
            stageDelegate = TaskPkStageDelegate(getActivity(), delegates, media, false).apply {
                val rootView = this@TaskPkFunAgentDelegate.view
                val stageView = rootView?.findViewById<View?>(ResourceIds.id.taskPkStagePanel) ?: rootView?.findViewById<View?>(ResourceIds.id.taskPkStagePanelFallback)
                bindView(stageView)
                this@TaskPkFunAgentDelegate.addDelegate(this)
            }
        }
        return stageDelegate
    }

    override fun onReady() {
        if (LiveRoomStateHelper.isMobileMicOn()) {
            getInfoDelegate()?.onReady()
        }
    }

    fun requestTaskPkInfo() {
        requestTaskPkConfig()
        requestTaskPkInfoInternal(true)
    }

    private fun requestTaskPkConfig() {
        TaskPkApi.requestConfig(LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRealRoomId(), FALiveRoomInOneActivity::class.java, object : NetworkCallbacks.ResponseCallback<TaskPkConfig>() {

            override fun onSuccess(config: TaskPkConfig?) {
                if (isActivityUnavailable) {
                    return
                }
                config?.let { TaskPkManager.saveConfig(it) }
            }

            override fun onFail(errorCode: Int?, errorMsg: String?) {}

            override fun onNetworkError() {}

        }, isHostRoom)
    }

    private fun requestTaskPkInfoInternal(reset: Boolean) {
        if (!LiveRoomInOneStaticCache.getClanPkChatText() && !LiveRoomInOneStaticCache.getClanPkLogoUrl() && LiveRoomInOneStaticCache.isAlbumRankOn()) {
            TaskPkApi.requestInfo(LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRealRoomId(), FALiveRoomInOneActivity::class.java, object : NetworkCallbacks.ResponseCallback<TaskPkInfo>() {

                override fun onSuccess(taskInfo: TaskPkInfo?) {
                    if (isActivityUnavailable || taskInfo == null) {
                        return
                    }
                    val roomType = LiveRoomStateHelper.getRealRoomId()
                    if (taskInfo.roomId != roomType) {
                        return
                    }
                    taskInfo.fuckStrNullWithEmptyStr()
                    if (LiveRoomInOneStaticCache.isRechargeAuthGetGiftOn() && taskInfo.taskPkMainVO != null && !TextUtils.isEmpty(taskInfo.taskPkMainVO.taskPkId)) {
                        val oldTaskId: String? = LiveRoomInOneStaticCache.getTaskPkInfo()?.taskPkMainVO?.taskPkId
                        if (oldTaskId != taskInfo.taskPkMainVO.taskPkId) {
                            return
                        }
                    }
                    val oldServerTime: Long = LiveRoomInOneStaticCache.getTaskPkInfo()?.nowTime ?: 0
                    if (oldServerTime > taskInfo.nowTime) {
                        return
                    }
                    AppLog.d(TAG, "getTaskPkInfo.taskInfo:$taskInfo")
                    handleTaskPkInfo(taskInfo, reset)
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    AppLog.e(TAG, "getTaskPkInfo.errorCode:$errorCode errorMsg:$errorMsg")
                }

                override fun onNetworkError() {
                    onFail(600001, "当前没有网络,请检查网络设置")
                }

            }, false)
        }
    }

    private fun handleTaskPkInfo(taskInfo: TaskPkInfo, reset: Boolean) {
        if (LiveRoomInOneStaticCache.isRechargeAuthGetGiftOn()) {
            LiveRoomInOneStaticCache.setTaskPkInfo(taskInfo)
            updateTaskPkInfo(taskInfo)
        } else {
            startTaskPk(taskInfo, reset)
        }
    }

    private fun startTaskPk(taskInfo: TaskPkInfo, reset: Boolean) {
        if (TaskPkManager.isPkAvailable(taskInfo)) {
            LiveRoomInOneStaticCache.setTaskPkInfo(taskInfo)
            LiveRoomInOneStaticCache.setFollowing(true)
            LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.TASK_PK)
            delegates.dispatchRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode())
            forwardMessage(createMessage(20204)) //任务pk开始
            getPkDelegate()?.updateInfo(taskInfo)
            getInfoDelegate()?.updateInfo(taskInfo)
            getHeaderDelegate()?.updateTaskPk(taskInfo, reset)
            getStageDelegate()?.refresh()
        } else {
            endTaskPk()
        }
    }

    override fun bindView(root: View?) {
        super.bindView(root)
    }

    override fun onTimeTick(ticks: Long) {
        super.onTimeTick(ticks)
        SocketManager.registerReceiver(ticks, this, *intArrayOf())
    }


    override fun onSocketMessage(message: SocketMessage?) {
        if (message == null || isActivityUnavailable) {
            return
        }
        if (TextUtils.isEmpty(message.content)) {
            return
        }
        val json = message.content
        when (message.cmd) {
            305103 -> {
                val taskPkHeartStageInfo = TaskPkManager.parseJson(json, TaskPkHeartStageInfo::class.java)
                if (taskPkHeartStageInfo != null) {
                    requestTaskPkInfoInternal(false)
                }
            }
        }

    }


    private fun updateTaskPkInfo(taskPkInfo: TaskPkInfo) {
        if (taskPkInfo.isDataInValid || taskPkInfo.isTaskPkEnd()) {
            endTaskPk()
            return
        }
        getHeaderDelegate()?.showTaskPkInfo(taskPkInfo)
        getInfoDelegate()?.updateInfo(taskPkInfo)
    }


    fun updateTaskPkStage(gone: Boolean, type: Int) {
        if (!FAConstant.isHideAllWhenPopKeyboard() || !LiveRoomStateHelper.isMobileMicOn()) {
            return
        }
        getStageDelegate()?.updateVisibility(gone, type)
        getHeaderDelegate()?.updateStageVisibility(gone, type)
        getInfoDelegate()?.updateStageVisibility(gone, type)
    }

    override fun onIndexChanged2(index: Int) {
        if (index == 2 && (LiveRoomStateHelper.isMobileMicOn() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TASK_PK)) {
            endTaskPk()
        }
    }

    fun onEventMainThread(event: MuteEvent?) {
        if (isActivityUnavailable) {
            return
        }
        if (event != null && event.muted && LiveRoomInOneStaticCache.isRechargeAuthGetGiftOn()) {
            endTaskPk()
        }
    }

    fun onEventMainThread(event: TaskPkEvent?) {
        if (isActivityUnavailable) {
            return
        }
        if (event != null && LiveRoomInOneStaticCache.isRechargeAuthGetGiftOn()) {
            endTaskPk()
        }
    }

    override fun onDestroy2() {
        endTaskPk()
    }

    override fun destroy() {
        super.destroy()
        endTaskPk()
    }

    private fun endTaskPk() {
        if (!LiveRoomStateHelper.isMobileMicOn()) {
            return
        }
        getPkDelegate()?.reset()
        getHeaderDelegate()?.clearTaskPk()
        getInfoDelegate()?.clear()
        getStageDelegate()?.hide()
        resetTaskPkState()
    }

    fun resetTaskPkState() {
        if (LiveRoomInOneStaticCache.isRechargeAuthGetGiftOn()) {
            LiveRoomInOneStaticCache.setFollowing(false)
            LiveRoomInOneStaticCache.setTaskPkInfo(null)
            LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL)
            forwardMessage(createMessage(205326)) //结束
        }
    }

    companion object {
        private const val TAG = "TaskPkFunAgentDelegate"
    }



}
