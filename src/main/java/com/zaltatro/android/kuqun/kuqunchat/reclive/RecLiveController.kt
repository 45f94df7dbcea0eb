/*
 * Decides when to offer a panel of recommended live rooms in the chat screen, and drives
 * RecLivePanel to show it. requestRecommend applies the gating checks and starts RecRoomLoader,
 * whose callback feeds showRooms. showRooms rechecks the screen, keeps the rooms as pending, and
 * lazily inflates and fills the panel. setPanelVisible replays the pending rooms, while reset,
 * which the panel's close button calls, drops them and cancels the load. The 30-minute throttle
 * sits in the companion, so it spans all instances.
 */
package com.zaltatro.android.kuqun.kuqunchat.reclive

import android.view.View
import android.view.ViewStub
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.common.utils.KgLog
import rx.Subscription

class RecLiveController {

    companion object {
        private var lastRecommendTime: Long = 0
    }

    private val panel = RecLivePanel()

    private var viewInflated = false
    private var dataPending = false
    var fragment: KuQunChatFragment? = null
        private set
    private var pendingRooms: List<RecRoom>? = null
    private var subscription: Subscription? = null

    /**
     * Proceeds only when memberCount is 0 or less, pop-ups are not blocked, 30 minutes have passed
     * since the last fresh recommendation, and no channel room is live and playing.
     */
    fun requestRecommend(fragment: KuQunChatFragment, memberCount: Int, groupId: Int) {
        if (memberCount > 0) {
            return
        }
        val manager = KuQunGroupMembersManager.getInstance()
        if (!manager.isBlockingPopUp()) {
            if (System.currentTimeMillis() - lastRecommendTime < 30 * 60 * 1000) {
                //据上次推荐不足30分钟
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("devlog", "不推荐直播间：据上次时间不足30分")
                }
                return
            }
            if (YSChannelManager.instance.isLiveAndPlaying()) {
                //频道房需要拉流
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("devlog", "频道房需要拉流")
                }
                return
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("devlog", "准备请求非直播态推荐 --- groupId:$groupId")
            }
            this.fragment = fragment
            // The subscription is kept so that reset can cancel the load.
            subscription = RecRoomLoader().loadRecRooms { recRooms ->
                if (recRooms.size >= 3) {
                    showRooms(recRooms, true)
                }
            }
        }
    }

    fun setPanelVisible(visible: Boolean) {
        if (visible) {
            // dataPending is never cleared after a show, so each call with true redisplays the
            // last rooms without restarting the throttle.
            if (dataPending) {
                showRooms(pendingRooms, false)
            }
        } else {
            hidePanel()
        }
    }

    private fun hidePanel() {
        panel.setPanelVisible(false)
    }

    fun reset() {
        dataPending = false
        pendingRooms = null
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        hidePanel()
    }

    private fun showRooms(recRoomList: List<RecRoom>?, showAnim: Boolean) {
        // These guards return before anything is stored. Rooms that arrive while the dialog is
        // hidden, live mode is on or pop-ups are blocked are therefore dropped.
        if (fragment == null || !fragment!!.isDialogShowing) {
            return
        }
        if (GroupStatusManager.getInstance().liveMode > 0) {
            return
        }
        val manager = KuQunGroupMembersManager.getInstance()
        if (manager.isBlockingPopUp()) {
            return
        }
        // The throttle restarts before the animation check, so rooms held back by an animation
        // still count as shown.
        if (showAnim) {
            lastRecommendTime = System.currentTimeMillis()
        }
        dataPending = true
        pendingRooms = recRoomList
        if (!canShowRecommend()) {
            return
        }
        ensurePanelInflated()
        if (recRoomList != null && recRoomList.size > 0) {
            panel.showRecRooms(recRoomList)
            panel.setPanelVisible(true)
        } else {
            hidePanel()
        }
    }

    private fun canShowRecommend(): Boolean {
        return !(fragment?.isAnimating ?: true)
    }

    private fun ensurePanelInflated() {
        if (viewInflated) {
            //已经加载过了
            return
        }
        if (fragment == null || !fragment!!.isDialogShowing) {
            return
        }
        var scrollContainerView: View? = fragment?.findViewById(KuqunResources.id.kuqun_chat_scroll_container)
        var panelVS: ViewStub? = null
        if (scrollContainerView != null) {
            panelVS = scrollContainerView.findViewById(KuqunResources.id.kuqun_chat_reclive_stub)
        }
        // Inflating replaces the stub with its layout, whose views panel.bind then looks up under
        // the container. The flag stops this step from running again.
        if (panelVS != null) {
            panelVS.inflate()
        }
        if (scrollContainerView != null) {
            panel.bind(this, scrollContainerView)
        }
        viewInflated = true
    }
}
