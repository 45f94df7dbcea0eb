package com.zaltatro.android.kuqun.kuqunchat.delegate.exit

import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper
import com.zaltatro.android.kuqun.golderreward.RewardTaskCache
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager
import com.zaltatro.android.kuqun.kuqunchat.delegate.exit.KuqunExitRoomHelper.ExitTipsItem
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.statistics.easytrace.event.TraceEvent
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.framework.stats.event.IndexedEvent
import com.zaltatro.yusheng.base.AbsYSViewDelegate

class KuqunExitRoomDelegate(
    val chatFragment: KuQunChatFragment,
    val contentView: View,
) : AbsYSViewDelegate(chatFragment, contentView), ExitTipsPopup.ExitTipsListener {
    private val kuqunExitRoomTipsDialog: ExitTipsPopup by lazy { ExitTipsPopup(chatFragment).apply { listener = this@KuqunExitRoomDelegate } }
    private val mFragmentShadowView: View by lazy { contentView.findViewById(KuqunResources.IdRes.fragment_shadow_view) }
    private var tipsType = 0

    /**
     * 连麦状态
     */
    private var statusType = 0
    private var guideTriggered = false

    companion object {
        private const val TAG = "KuqunExitRoomDelegate"
    }

    override fun setView(contentView: View) {
        super.setView(contentView)
    }

    override fun onDestroy() {
        super.onDestroy()
        reset()
        kuqunExitRoomTipsDialog.dismiss()
    }

    fun reset() {
        tipsType = 0
        statusType = 0
        guideTriggered = false
    }

    private fun clearState() {
        reset()
        kuqunExitRoomTipsDialog.dismiss()
    }

    fun showExitTips(type: Int, statusType: Int) {
        if (fragment?.isDialogShowing == true) {
            clearState()
            this.tipsType = type
            this.statusType = statusType

            val item = when (type) {
                1 -> {
                    val membersManager = KuQunGroupMembersManager.getInstance()
                    if (membersManager.isSelfOnMic()) {
                        val statusManager = GroupStatusManager.getInstance()
                        val hasRebackCount = statusManager.isLiveMode3
                        val hasGoldenReward: Boolean = RewardTaskCache.instance.hasRunningTask()
                        ExitTipsItem(
                            KuqunExitRoomHelper.ITEM_TYPE.EXIT_ROOM,
                            "",
                            if (hasGoldenReward) chatFragment.resources.getString(KuqunResources.StringRes.golden_reward_live_exit_tips) else "你当前正在直播中，确定退出？",
                            hasRebackCount
                        )
                    } else {
                        ExitTipsItem(
                            KuqunExitRoomHelper.ITEM_TYPE.EXIT_ROOM,
                            "",
                            "你当前正在直播中，确定退出？"
                        )
                    }
                }
                2 -> {
                    ExitTipsItem(
                        KuqunExitRoomHelper.ITEM_TYPE.EXIT_ROOM,
                        "",
                        getExitMessage(statusType)
                    )
                }
                else -> {
                    ExitTipsItem(KuqunExitRoomHelper.ITEM_TYPE.EXIT_ROOM, "", "猜歌红包已提交申请，正在等待主播同意，退出将取消申请?")
                }
            }
            onTipsItemSelected(item)
        }
    }

    /**
     * 设置点击后的文案
     */
    private fun getExitMessage(statusType: Int): String {
        return when {
            statusType == 3 -> {
                "你当前正在等待连麦中，确定退出并取消申请？"
            }
            GroupBattleUtils.isStageTwo() -> {
                "您正在团战中，确认丢下队友要逃跑吗？"
            }
            AcrossBattleManager.instance.isGroupOwner() -> {
                "您正在跨房对战中，确认丢下队友要逃跑吗？"
            }
            else -> {
                val info = RewardTaskCache.instance.getServingTaskByChooseStar()
                if (info != null && info.isTaskServering()) {
                    return if (RewardTaskCache.instance.isStarEnded(info)) {
                        fragment.resources.getString(KuqunResources.StringRes.reward_star_ended_exit_tips)
                    } else {
                        fragment.resources.getString(KuqunResources.StringRes.reward_serving_exit_tips)
                    }
                } else {
                    return "你当前正在连麦中，确定退出并断开连麦？"
                }
            }
        }
    }

    override fun getLogTag(): String {
        return KuqunExitRoomDelegate.Companion.TAG
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun onDismissed() {
        if (mFragmentShadowView != null) {
            mFragmentShadowView.animate().alphaBy(1f).alpha(0f).setDuration(200)
                .withEndAction { mFragmentShadowView.visibility = View.GONE }.start()
        }
    }

    override fun onTipsItemSelected(tipsItem: ExitTipsItem) {
        when (tipsItem.type) {
            KuqunExitRoomHelper.ITEM_TYPE.MINI_SIZE -> {
                minimizeRoom()
            }
            KuqunExitRoomHelper.ITEM_TYPE.EXIT_ROOM, KuqunExitRoomHelper.ITEM_TYPE.CLOSE_ROOM -> {
                if (!TextUtils.isEmpty(tipsItem.noticeMsg)) {
                    showConfirmDialog(tipsItem)
                } else {
                    exitRoom(tipsItem.keepLiveOnExit)
                }
            }
            KuqunExitRoomHelper.ITEM_TYPE.FOLLOW_EXIT -> {
                handleFollowExit()
            }
        }
    }

    private fun showConfirmDialog(tipsItem: ExitTipsItem) {
        val title = when (tipsItem.type) {
            KuqunExitRoomHelper.ITEM_TYPE.EXIT_ROOM -> {
                "确定要退出直播间吗？"
            }
            KuqunExitRoomHelper.ITEM_TYPE.CLOSE_ROOM -> {
                ""
            }
            else -> {
                ""
            }
        }
        val noticeMsg = tipsItem.noticeMsg ?: ""
        val keepLiveOnExit = tipsItem.keepLiveOnExit
        val reward = RewardTaskCache.instance.getServingTaskByChooseStar()
        val taskId = reward?.taskId
        ConfirmDialogHelper.showTitledDialog(
            context,
            title,
            noticeMsg,
            "",
            "",
            object : DialogActionListener {
                override fun onItemClick(dialogItem: DialogItem) {}
                override fun onConfirm() {
                    GoldenRewardTipsHelper.stopRewardService(taskId)
                    exitRoom(keepLiveOnExit)
                }

                override fun onCancel() {
                }
            })
    }

    private fun minimizeRoom() {
        if (guideTriggered) {
            BiTraceSender.post(
                IndexedEvent(KuqunStatEvents.statEvent15327).setStringVar1("触发关注引导") as TraceEvent
            )
        } else {
            BiTraceSender.post(
                IndexedEvent(KuqunStatEvents.statEvent15327).setStringVar1("未触发关注引导") as TraceEvent
            )
        }

        chatFragment.setHistoryEnabled(true)
        chatFragment.exitRoom()
    }

    private fun exitRoom(keepLiveOnExit: Boolean) {
        if (guideTriggered) {
            BiTraceSender.post(
                IndexedEvent(KuqunStatEvents.statEvent15328).setStringVar1("触发关注引导") as TraceEvent
            )
        } else {
            BiTraceSender.post(
                IndexedEvent(KuqunStatEvents.statEvent15328).setStringVar1("未触发关注引导") as TraceEvent
            )
        }

        if (tipsType == 2) {
            if (statusType == 3) {
                // 等待连麦中离开
                ManageLiveHelper.startLinkSeat(0, false)
            } else if (statusType == 4) {
                // 连麦中离开
                ManageLiveHelper.onLinkSeatChanged(1)
            }
        }
        chatFragment.setHistoryEnabled(false)
        chatFragment.chatPresenter.setInteractionLocked(keepLiveOnExit)
        chatFragment.exitRoom()
    }

    private fun handleFollowExit() {
        if (KuqunUtils.isBlocked(fragment.context)) {
            return
        }
        if (!NetworkUtils.isNetworkAvailableWithContext(fragment.context)) {
            AppContext.showToast("")
            fragment.setHistoryEnabled(false)
            fragment.exitRoom()
            return
        }
        BiTraceSender.post(
            IndexedEvent(fragment.context, KuqunStatEvents.statEvent13866).setStringVar1("退出时弹窗关注") as TraceEvent
        )

        BiTraceSender.post(
            IndexedEvent(KuqunStatEvents.statEvent15329).setStringVar1("触发关注引导") as TraceEvent
        )

        val membersManager = KuQunGroupMembersManager.getInstance()
        val mine = membersManager.getSelfMember()
        if (mine != null) {
            fragment.clearMemberCache()
            val uuid = mine.member_id
            fragment.forwardFollowWithType(uuid,2)
        }
    }
}
