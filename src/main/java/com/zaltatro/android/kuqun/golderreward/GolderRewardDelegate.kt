package com.zaltatro.android.kuqun.golderreward

import androidx.lifecycle.LifecycleObserver
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper
import com.zaltatro.android.kuqun.golderreward.bean.CommonDialogTipsEntity
import com.zaltatro.android.kuqun.golderreward.bean.CommonPublishChatTipEntity
import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager
import com.zaltatro.android.kuqun.kuqunchat.event.LiveStartEvent
import com.zaltatro.android.kuqun.kuqunchat.event.RefreshEvent
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.CommonFxMsg
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.yusheng.base.AbsYSViewDelegate
import de.greenrobot.event.EventBus

class GolderRewardDelegate(fragment: KuQunChatFragment) : AbsYSViewDelegate(fragment), ChatStateListener,
    MessageListener, LifecycleObserver {

    private var pendingRefresh = false
    private var pendingForce = false
    private var pendingType = -1
    private var rewardEnabled = GoldenRewardTipsHelper.isRewardEnabled()
    private var canFetch = true

    init {
        fragment.addStateListener(this)
        fragment.lifecycle.addObserver(this)
    }

    override fun onLayoutChanged(orientation: Int, lastOrientation: Int) {
        if (orientation != lastOrientation || orientation == 0) {
            canFetch = true
            resetPending()
            RewardTaskCache.reset()
            RoomConnector.removeListenerForTypes(
                getMemberCount().toLong(), this,
                CMD_REWARD_INFO, CMD_DIALOG_TIP, CMD_HOR_TIP, CMD_PUBLISH_CHAT_TIP
            )
        }
    }

    override fun getLogTag(): String = "GolderRewardHelper"

    override fun isEventBusEnabled(): Boolean = true

    override fun onReleased() {
        RewardTaskCache.reset()
        RoomConnector.removeListener(getMemberCount().toLong(), this)
    }

    fun subscribeRewardCmds() {
        RoomConnector.addListener(
            getMemberCount().toLong(), this,
            CMD_REWARD_INFO, CMD_DIALOG_TIP, CMD_HOR_TIP, CMD_PUBLISH_CHAT_TIP
        )
    }

    /**
     * 根据频道类型拉取奖励任务信息, getMemberCount() 无效时先挂起
     */
    fun fetchRewardInfo(isFirst: Boolean, curChannelType: Int) {
        if (!canFetch || !rewardEnabled) {
            return
        }
        val memberCount = getMemberCount()
        if (memberCount <= 0) {
            pendingRefresh = true
            pendingForce = isFirst
            pendingType = curChannelType
            return
        }
        resetPending()
        // 频道类型为 0、115、116 时视为入口类型
        val isEntry = curChannelType == 0
                || curChannelType == 115
                || curChannelType == 116
        if (!isFirst) {
            if (!isRewardAvailable() || !isEntry) {
                return
            }
        }
        canFetch = false
        RewardTaskApi.requestTaskList(memberCount,
            object : NetworkCallbacks.ObjectCallback<RewardTaskInfo.RewardInfo>() {
                override fun onFail(errCode: Int?, errMsg: String?) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(
                            "GolderRewardHelper",
                            "errorCode = $errCode = , errorMessage = $errMsg"
                        )
                    }
                }

                override fun onNetworkError() {}

                override fun onSuccess(data: RewardTaskInfo.RewardInfo?) {
                    onRewardInfo(data)
                }

                fun onRewardInfo(info: RewardTaskInfo.RewardInfo?) {
                    if (fragment != null) {
                        if (fragment.isDialogShowing()) {
                            if (memberCount != getMemberCount()) {
                                return
                            }
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag(
                                    "GolderRewardHelper",
                                    "onSuccess = $info"
                                )
                            }
                            handleRewardInfo(info)
                        }
                    }
                }
            }, null)
    }

    fun onGroupStatusChanged(status: Int) {
        if (status == -1) {
            if (!GroupStatusManager.getInstance().isNotLive) {
                fetchRewardInfo(true, GroupStatusManager.getInstance().categoryId)
                return
            }
        }
        if (status == 101
            || status == 102
            || status == 213
        ) {
            fetchRewardInfo(true, GroupStatusManager.getInstance().categoryId)
        }
    }

    /**
     * 重试之前挂起的拉取
     */
    fun retryPendingFetch() {
        if (!pendingRefresh) {
            return
        }
        if (pendingForce) {
            fetchRewardInfo(true, GroupStatusManager.getInstance().categoryId)
        } else {
            fetchRewardInfo(false, pendingType)
        }
    }

    /**
     * 收到奖励的socket消息回调
     */
    override fun onMessage(msg: SocketMessage?) {
        msg ?: return
        if (!rewardEnabled) {
            return
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "GolderRewardHelper",
                "cmd = " + msg.cmd + ", msg = " + msg.content
            )
        }
        if (msg.content.isNullOrEmpty()) {
            return
        }
        when (msg.cmd) {
            CMD_DIALOG_TIP -> {
                if (!GoldenRewardTipsHelper.isRewardEnabled()) {
                    return
                }
                val model = Gson().fromJson<CommonFxMsg<CommonDialogTipsEntity>>(
                    msg.content, object : TypeToken<CommonFxMsg<CommonDialogTipsEntity>>() {}.type
                )
                showDialogTips(model?.content)
            }
            CMD_REWARD_INFO -> {
                val model = Gson().fromJson<CommonFxMsg<RewardTaskInfo.RewardInfo>>(
                    msg.content, object : TypeToken<CommonFxMsg<RewardTaskInfo.RewardInfo>>() {}.type
                )
                handleRewardInfo(model?.content)
            }
            CMD_HOR_TIP -> {
                if (!GoldenRewardTipsHelper.isRewardEnabled()) {
                    return
                }
                val model = Gson().fromJson<CommonFxMsg<RewardAnchorHorTipsEntity>>(
                    msg.content, object : TypeToken<CommonFxMsg<RewardAnchorHorTipsEntity>>() {}.type
                )
                showHorTips(model?.content)
            }
            CMD_PUBLISH_CHAT_TIP -> {
                val model = Gson().fromJson<CommonFxMsg<CommonPublishChatTipEntity>>(
                    msg.content, object : TypeToken<CommonFxMsg<CommonPublishChatTipEntity>>() {}.type
                )
                val entity = model?.content
                entity?.let {
                    showPublishChatTip(entity)
                }
            }
        }
    }

    /**
     * 开播结束
     */
    fun onEvent(event: LiveStartEvent) {
        // 开播开启
        if (event.liveStart) {
            return
        }
        RewardTaskCache.reset()
    }

    private fun getMemberCount() = GroupStatusManager.getInstance().teamId

    private fun resetPending() {
        pendingRefresh = false
        pendingForce = false
        pendingType = -1
    }

    private fun showHorTips(entity: RewardAnchorHorTipsEntity?) {
        RewardTaskCache.postStarTipsEvent(entity)
    }

    private fun showDialogTips(entity: CommonDialogTipsEntity?) {
        RewardTaskCache.showTipsDialog(fragment, entity)
    }

    private fun showPublishChatTip(entity: CommonPublishChatTipEntity?) {
        GoldenRewardTipsHelper.sendPublishChatTip(fragment, entity)
    }

    private fun handleRewardInfo(info: RewardTaskInfo.RewardInfo?) {
        val infoTime = info?.serverTime ?: 0L
        val cacheTime = RewardTaskCache.serverTimeMillis
        if (infoTime <= cacheTime) {
            return
        }
        val oldTaskList = RewardTaskCache.taskList
        val newTaskList = info?.taskList
        // 判断用户当前任务信息是否发生了变化
        if (newTaskList.isNullOrEmpty()) {
            if (oldTaskList.isNullOrEmpty()) {
                return
            }
            saveAndNotifyTasks(newTaskList, infoTime)
            return
        }
        // 任务列表长度不同, 肯定发生了变化
        if (oldTaskList.size != newTaskList.size) {
            saveAndNotifyTasks(newTaskList, infoTime)
            return
        }
        // 任务列表长度相同, 逐项比较任务是否相同
        for (i in oldTaskList.indices) {
            if (oldTaskList[i] != newTaskList[i]) {
                saveAndNotifyTasks(newTaskList, infoTime)
                break
            }
        }
    }

    private fun saveAndNotifyTasks(taskList: List<RewardTaskInfo>?, serverTime: Long) {
        RewardTaskCache.setServerTime(serverTime)
        RewardTaskCache.setTaskList(taskList)
        EventBus.getDefault().post(RefreshEvent(true))
    }
    companion object {
        private const val CMD_REWARD_INFO = 305870
        private const val CMD_PUBLISH_CHAT_TIP = 305871
        private const val CMD_DIALOG_TIP = 305872
        private const val CMD_HOR_TIP = 305873

        fun isRewardAvailable(): Boolean {
            if (GroupStatusManager.getInstance().isNotLive) {
                return false
            }
            if (YSChannelManager.instance.isChannelActive()) {
                return false
            }
            if (GroupStatusManager.getInstance().canEnterGame()) {
                return true
            }
            if (!GroupStatusManager.getInstance().isLiveMode3) {
                return false
            }
            if (GroupStatusManager.getInstance().isCategoryHOrI) {
                return true
            }
            return !(GroupStatusManager.getInstance().hasManagePermission()
                    || GroupBattleUtils.isBattleOn()
                    || AcrossBattleManager.instance.isGroupStatusActive()
                    || GroupStatusManager.getInstance().hasCategory())
        }
    }
}
