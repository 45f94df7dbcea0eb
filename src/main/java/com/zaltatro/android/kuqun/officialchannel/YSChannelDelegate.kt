/*
 * Connects the channel view model to the chat fragment in an official channel room. View-model
 * callbacks for room status, jump notices, live-star changes, counts and ranks become
 * program-layout updates, in-chat tip messages, dialogs and room jumps. Cross-room state lives in
 * YSChannelManager (notice timestamps, the current live star, tips already shown) and
 * GroupStatusManager (current group and team). Delayed work goes through UIHandler under message
 * codes 1 and 3 to 7. Removing a code before re-posting it is how a newer event replaces an older
 * one, and onLiveStateChanged drops every pending code and releases the view model.
 */
package com.zaltatro.android.kuqun.officialchannel

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import com.zaltatro.android.kuqun.KuqunChatEntry
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.YsChannelNoticeMsg
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextEvent
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelJumpNoticeInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomStatusInfo
import com.zaltatro.android.kuqun.officialchannel.jump.ChannelJumpArgs
import com.zaltatro.android.kuqun.officialchannel.jump.ChannelMarker
import com.zaltatro.android.kuqun.officialchannel.jump.GroupArgs
import com.zaltatro.android.kuqun.officialchannel.jump.GroupParams
import com.zaltatro.android.kuqun.officialchannel.widget.CurrentProgramLayout
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.yusheng.allinone.YSFacade
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 频道信息处理
 */
class YSChannelDelegate(val mFragment: KuQunChatFragment) : View.OnClickListener, OfficialChannelView, OfficialChannelView.OfficialChannelDataListener {
    /**
     * The view model reports back through the OfficialChannelDataListener overrides of this
     * delegate.
     */
    private val presenter: YSChannelViewModel = YSChannelViewModel(this)
    private var rootView: View? = null
    private var containerLayout: LinearLayout? = null
    private var programLayout: CurrentProgramLayout? = null
    private var programDialog: CenteredPopDialog? = null
    /**
     * Built on first access, which can be the dismiss call in onStart or onLiveStateChanged.
     */
    private val mProgramListDialog: ChannelProgramDialog by lazy {
        ChannelProgramDialog(mFragment.context, this)
    }
    private var countDownTimer: CountDownTimer? = null
    /**
     * Runs on the main looper and keeps only a weak reference to this delegate, so a delayed
     * message does not hold the delegate in memory.
     */
    private val mHandler: UIHandler by lazy { UIHandler(this@YSChannelDelegate) }
    /**
     * Bound in initView. A status 3 room update can show a countdown on it, and onLiveStateChanged
     * resets it.
     */
    private var headerHolder: ProgramCountdownBar? = null

    init {
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
    }

    override val chatFragment: KuQunChatFragment
        get() = mFragment

    fun showMessage(content: CharSequence) {
        mFragment.showToast(content)
    }

    /**
     * A null view leaves rootView, the container and the header bar null, so the tip paths that
     * check rootView do nothing. The header bar opens the program list with buttonType 1.
     */
    override fun initView(view: View?) {
        rootView = view
        view?.let { root ->
            containerLayout = root.findViewById<View>(R.id.youshun_channel_program_container) as LinearLayout
            val headerLayout = root.findViewById<View>(R.id.youshun_channel_program_header_layout) as View
            headerLayout.setOnClickListener(this@YSChannelDelegate)
            headerHolder = ProgramCountdownBar(root.findViewById(R.id.youshun_channel_program_btn_get_ys))
        }
    }

    override fun onHide() {
        // While a channel is active the room is refreshed; otherwise only the room status is
        // fetched. The two list methods below just forward to the view model.
        if (YSChannelManager.isChannelActive()) {
            showProgramList()
        } else {
            hideProgramList()
        }
    }

    override fun onRefresh() {
        val cur = GroupStatusManager.getInstance()
        presenter.registerSocket(cur.getTeamId())
    }

    /**
     * Each call re-arms message 7, which carries the current group id in arg1. Calls made within
     * 10 s of each other therefore leave a single check, and that check runs onGroupChanged 10 000
     * ms after the last call.
     */
    override fun onFollowStateChanged(state: Boolean) {
        val cur = GroupStatusManager.getInstance()
        val groupId = cur.getGroupId()
        mHandler.removeMessages(7)
        mHandler.sendMessageDelayed(mHandler.obtainMessage(7, groupId, 0), 10000L)
        // The guard is skipped unless both values point the other way. For example, state false
        // with channelJumpType 2 gives false, while state false with jump type 1 gives true.
        val skipGuard = state || mFragment.channelJumpType != 2
        mFragment.tryStartLivePlay(0, skipGuard, false)
    }

    override fun hideProgramList() {
        presenter.fetchRoomStatus()
    }

    override fun showProgramList() {
        presenter.refreshRoom()
    }

    override fun onShow() {
        presenter.fetchPlanList(0)
    }

    override fun onDestroy() {
        // Read before onLiveStateChanged runs YSChannelManager.reset(), so onLoadMore below
        // depends on the state the channel had when onDestroy began.
        val hasChannel = YSChannelManager.isChannelActive()
        onLiveStateChanged(false)
        EventBus.getDefault().unregister(this@YSChannelDelegate)
        updateProgramLayout()
        if (hasChannel) {
            onLoadMore()
        }
    }

    override fun onResume() {
        programLayout?.applyLabelColor()
    }

    override fun onPause() {
        if (YSChannelManager.isChannelActive()) {
            mHandler.removeMessages(7)
        }
    }

    override fun onStart() {
        mProgramListDialog.dismissDialog()
    }

    /**
     * Tears down all pending channel work. When state is true, the delegate also leaves the
     * default EventBus. The state goes to the list dialog, and its negation goes to the poster
     * update.
     */
    override fun onLiveStateChanged(state: Boolean) {
        val hasChannel = YSChannelManager.isChannelActive()
        if (state) {
            EventBus.getDefault().unregister(this@YSChannelDelegate)
        }
        mProgramListDialog.dismissAndUnregister(state)
        headerHolder?.reset()
        if (programDialog?.isShowing == true) {
            programDialog?.dismiss()
        }
        cancelTimer(countDownTimer)
        // Clears every pending handler code, including the scheduled jumps, tips and live-star
        // switches.
        mHandler.removeCallbacksAndMessages(null)
        presenter.release()
        YSChannelManager.reset()
        OfficialChannelHelper.updateCurrentProgramPoster(hasChannel, !state)
    }

    /**
     * The header bar counts as buttonType 1. The program layout, whose id is set in
     * updateProgramLayout, counts as 2. Both open the same list dialog.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.youshun_channel_program_header_layout,
            R.id.youshun_channel_program_root_view -> {
                var buttonType = 2
                if (v?.id == R.id.youshun_channel_program_header_layout) {
                    // 顶部栏 点击
                    buttonType = 1
                }
                openChannelRoom(buttonType)
                OfficialChannelHelper.onProgramClick(buttonType)
            }
        }
    }

    override fun onStarInfoLoaded(state: Boolean, groupId: Int, liveStarRoomId: Int, jumpType: Int, fromEnterRoom: Boolean, source: String) {
        // On success the given groupId is used directly. On failure the view model resolves a
        // group id first, and the jump uses that id. In both paths an enter-room call first
        // excludes the current/target pair from slide-next.
        if (state) {
            // 获取Room成功
            if (fromEnterRoom) {
                val event = SlideNextManager.getInstance()
                event.updateExcludedGroup(GroupStatusManager.getInstance().getGroupId(), groupId)
            }
            jumpToChannelRoom(groupId, liveStarRoomId, false, jumpType, source)
        } else {
            // 获取Room失败
            presenter.queryGroupId(groupId, fromEnterRoom) {
                if (fromEnterRoom) {
                    val event = SlideNextManager.getInstance()
                    event.updateExcludedGroup(GroupStatusManager.getInstance().getGroupId(), it)
                }
                jumpToChannelRoom(groupId = it, targetId = liveStarRoomId, fromSocketKick = false, jumpType = jumpType, source = source)
            }
        }
    }

    /**
     * Does nothing until initView has stored a root view.
     */
    override fun onLoadMore() {
        rootView?.let {
            mFragment.refreshRoomState()
            showLiveStarTip()
        }
    }

    override fun onRefreshDone() {
        rootView?.let {
            // 直播频道数据刷新完成
            mFragment.refreshOfficialChannel()
            // The posted flag ends up equal to isLiveForSelf(). For example, when the user is live
            // for self, isActive is false and the event is obtained with true.
            val isActive = !YSChannelManager.isLiveForSelf()
            val event = SlideNextEvent.obtain(!isActive)
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Besides the layout refresh, a count of exactly 2 also queues the program tip. onLevelChanged
     * passes its level in here, so level 2 queues the tip as well.
     */
    override fun onCountUpdate(count: Int) {
        rootView?.let {
            updateProgramLayout()
            mFragment.refreshOfficialChannel()
            if (count == 2) {
                showProgramTip()
            }
        }
    }

    override fun onLevelChanged(level: Int) {
        onCountUpdate(level)
    }

    companion object {}

    override fun onJumpNotice(jumpNoticeInfo: YSChannelJumpNoticeInfo) {
        // A notice that starts more than 300 000 ms (5 min) after server time is ignored. For
        // example, a start 360 000 ms away returns with no dialog.
        val currentTime = SystemUtils.getServerTimeMillis()
        val farFromNow = jumpNoticeInfo.startTime - currentTime > 5 * 60 * 1000

        var messageId: Int = R.string.youshun_channel_jump_message

        var showLiveStart = false
        val helper = KuQunGroupMembersManager.getInstance()
        // Inside a link room, any earlier dialog suppresses all later ones. The live-start buttons
        // appear only when the owner is not ready.
        if (helper.isLinkActive) {
            // 连麦房间内
            if (YSChannelManager.updateTime > 0 || farFromNow) {
                return
            }

            val cur = GroupStatusManager.getInstance()
            val isInRoom = cur.isOwnerReady()
            if (!isInRoom) {
                showLiveStart = true
                messageId = R.string.youshun_channel_jump_message_local
            }
        } else {
            // Outside a link room, dialogs are limited to one per 60 s. If the last one was 30 000
            // ms ago, the notice is dropped.
            if (currentTime - YSChannelManager.updateTime < 60000L || farFromNow) {
                return
            }

            val curGroupId = GroupStatusManager.getInstance().getGroupId()
            if (jumpNoticeInfo.groupId == curGroupId && YSChannelManager.isSelfGroupStatusEnabled()) {
                return
            }
            showLiveStart = true
            messageId = R.string.youshun_channel_jump_message_local
        }

        // Any earlier dialog is dismissed, so only one notice dialog is on screen at a time.
        programDialog?.dismiss()
        programDialog = CenteredPopDialog(mFragment.context)
        programDialog?.let { dialog ->
            dialog.setIcon(false, R.drawable.kuqun_channel_header_program_notice)
            dialog.setCanceledOnTouchOutside(false)
            if (showLiveStart) {
                dialog.setPositiveText("马上开播")
                dialog.setNegativeText("稍后提醒我")
                dialog.setNegativeTextColor(Color.BLACK)
            } else {
                dialog.setNegativeText("我知道了")
            }
            // Mode 2 pairs with the two-button live-start text; mode 0 shows only the acknowledge
            // button.
            dialog.setButtonMode(if (showLiveStart) 2 else 0)
            dialog.setActionListener(object : DialogActionListener {
                override fun onPositiveClick() {
                    if (showLiveStart) {
                        // The positive button acts only in the live-start variant: it sets the
                        // loaded flag and then starts the live.
                        YSChannelManager.loaded = true
                        mFragment.startLive()
                    }
                }

                override fun onNegativeClick() {
                }

                override fun onItemClick(optionRow: DialogItem) {
                }
            })

            val startTime = Date(jumpNoticeInfo.startTime)
            val dateCalendar = Calendar.getInstance()
            dateCalendar.time = startTime
            // The pattern puts a fixed prefix in front of the hour and minute of the start time.
            val format = SimpleDateFormat("今天 HH:mm")
            dialog.setMessage(mFragment.context!!.resources.getString(messageId, format.format(startTime)))
            dialog.show()
        }
        // Reached only when a dialog was shown, so this timestamp drives both throttles above.
        YSChannelManager.updateTime = currentTime
    }

    override fun onJumpNoticeResult(switched: Boolean, jumpNoticeInfo: YSChannelJumpNoticeInfo) {
        // Cancels the check and tip of any earlier notice, so only the newest notice has scheduled
        // work.
        mHandler.removeMessages(3)
        mHandler.removeMessages(4)
        val groupId = jumpNoticeInfo.groupId
        val cur = GroupStatusManager.getInstance()
        val curGroupId = cur.getGroupId()
        if (groupId == curGroupId) {
            return
        }

        val currentTime = SystemUtils.getServerTimeMillis()
        val timeDelay = jumpNoticeInfo.startTime - currentTime
        // remindTime arrives in seconds. For example, 90 becomes 90 000 ms.
        val remindTime = jumpNoticeInfo.remindTime * 1000
        if (jumpNoticeInfo.remindTime > 0 && timeDelay > 0) {
            // Branches, worked: remindTime 30 with syncTime 0 sends the tip now and checks at 30
            // s. remindTime 90 with syncTime 0 checks at 90 s and sends the tip at 30 s. A
            // positive syncTime skips the tip and only checks.
            if (YSChannelManager.syncTime <= 0 && remindTime <= 60000L) {
                // 未同步过时间 且 提醒时间不超过1分钟:立即提醒
                sendJumpTip(jumpNoticeInfo)
                val msg = mHandler.obtainMessage(3, jumpNoticeInfo)
                mHandler.sendMessageDelayed(msg, remindTime)
            } else {
                val checkJump = mHandler.obtainMessage(3, jumpNoticeInfo)
                mHandler.sendMessageDelayed(checkJump, remindTime)
                // sendJumpTip writes the server time into syncTime. Once a tip has gone out, later
                // notices in this branch schedule only the check.
                if (YSChannelManager.syncTime == 0.toLong()) {
                    val delay = remindTime - 60000L
                    if (delay <= 0) {
                        sendJumpTip(jumpNoticeInfo)
                    } else {
                        val msg = mHandler.obtainMessage(4, jumpNoticeInfo)
                        mHandler.sendMessageDelayed(msg, delay)
                    }
                }
            }
        } else {
            // 无需等待:直接跳转
            checkAndSwitchRoom(jumpNoticeInfo)
        }
    }

    override fun onUserChanged(anchorId: Int, kugouId: Long) {
        presenter.fetchPlanList(4)
    }

    override fun onLiveStarChanged(streamChangeInfo: YSChannelLiveStarInfo) {
        // Ignored while the user is live for self. Otherwise the playing flag mirrors pullStream.
        if (YSChannelManager.isLiveForSelf()) {
            return
        }
        YSChannelManager.playing = streamChangeInfo.pullStream
        if (streamChangeInfo.pullStream) {
            // The same star resuming its stream re-runs the follow-state logic, except in full
            // screen.
            if (streamChangeInfo.kugouId == YSChannelManager.getLiveKugouId()) {
                if (mFragment.isFullScreen) {
                    return
                }
                onFollowStateChanged(true)
            } else if (!mHandler.hasMessages(5)) {
                val currentLiveInfo = YSChannelManager.liveStarInfo
                currentLiveInfo?.let {
                    // Sends a tip for the current star only when one is stored. previous is false
                    // here, so the followed branch of sendLiveStarTip can send.
                    sendLiveStarTip(streamChangeInfo, false)
                }
                notifyLiveStarChange(streamChangeInfo)
            }
        } else {
            notifyLiveStarChange(streamChangeInfo)
        }
    }

    override fun onUserUpdated(channelId: Int, channelName: String, kugouId: Long) {
        mProgramListDialog.onViewerCountChanged(channelId, channelName, kugouId)
    }

    override fun onRoomStatusChanged(roomStatusInfo: YSChannelRoomStatusInfo) {
        val cur = GroupStatusManager.getInstance()
        val groupId = cur.getGroupId()
        val channelGroupId = roomStatusInfo.channelGroupId
        when (roomStatusInfo.status) {
            2 -> {
                // 倒计时
                if (channelGroupId != 0 && channelGroupId != groupId) {
                    if (roomStatusInfo.remindTime <= 0) {
                        // 直接切换观看
                        jumpToChannelRoomIfNeeded(channelGroupId, roomStatusInfo.starGroupId, roomStatusInfo.starKugouId)
                    } else {
                        val delay = roomStatusInfo.remindTime * 1000
                        mHandler.removeMessages(1)
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, roomStatusInfo), delay)
                    }
                }
            }
            3 -> {
                // Already in the channel group: the countdown bar shows only for the star
                // themself, and only while remindTime is below ruleTime.
                if (channelGroupId == groupId) {
                    if (roomStatusInfo.remindTime < roomStatusInfo.ruleTime && roomStatusInfo.starKugouId == UserInfoHelper.getUserId()) {
                        headerHolder?.show(roomStatusInfo.remindTime.toInt())
                    }
                } else {
                    // A pending message 1 blocks this jump. That can be a countdown from status 2
                    // or the 5 s marker the handler posts after a countdown fires.
                    if (mHandler.hasMessages(1)) {
                        return
                    }
                    jumpToChannelRoomIfNeeded(channelGroupId, roomStatusInfo.starGroupId, roomStatusInfo.starKugouId)
                }
            }
            4, 5 -> {
                // 切回主播所在的普通房间
                if (roomStatusInfo.starGroupId == groupId) {
                    return
                }

                val channelBundle = Bundle()
                val isOwnerReady = GroupStatusManager.getInstance().isOwnerReady()
                channelBundle.putInt("channel_jump_type", if (isOwnerReady) 3 else 0)
                channelBundle.putInt("bundle_jump_room_type", 2)
                channelBundle.putInt("barrier_level", KuqunChatEntry.MAX_BARRIER_LEVEL)
                channelBundle.putInt("bundle_group_cannot_slide", 1)
                OfficialChannelHelper.jumpToChannelRoom(mFragment, roomStatusInfo.starGroupId, "/频道房自动切换普通房间", channelBundle, false)
            }
            else -> {
            }
        }
    }

    override fun onJumpNoticeUpdated(jumpNoticeInfo: YSChannelJumpNoticeInfo) {
        val groupId = jumpNoticeInfo.groupId
        val liveStarId = jumpNoticeInfo.starKugouId
        // Tips only about another user's star, not the current group's owner, and only for a group
        // other than the current one.
        if (groupId > 0 && liveStarId > 0 && liveStarId != UserInfoHelper.getUserId()
                && liveStarId != GroupStatusManager.getInstance().getOwnerId()
                && groupId != GroupStatusManager.getInstance().getGroupId()) {
            val currentTime = SystemUtils.getServerTimeMillis()
            val lastNoticeTime = YSChannelManager.lastJumpNoticeTime[liveStarId] ?: 0L
            val remindTime = jumpNoticeInfo.remindTime * 1000
            // 同一主播只提醒一次
            if (lastNoticeTime <= 0 && remindTime <= jumpNoticeInfo.ruleTime * 1000 + 60000L) {
                YSChannelManager.lastJumpNoticeTime.put(liveStarId, currentTime)
                val member = KuQunMemberHelper.getMember(liveStarId)
                // Member data for the star is preferred when present; otherwise the notice's own
                // nickname and normalized logo are used.
                val nickName = if (member != null) KuQunMemberHelper.getDisplayName(member) else jumpNoticeInfo.starNickName
                val userLogo = if (member != null) member.img else ImageUrls.normalizeUrl(jumpNoticeInfo.starLogo)
                val tipMsg = YsChannelNoticeMsg.create(groupId, liveStarId, nickName, userLogo)
                tipMsg.tip = jumpNoticeInfo.roomName
                tipMsg.type = 5
                sendChannelTip(tipMsg)
                // After remindTime, message 6 writes 0 for this star, so a later notice can tip
                // about the same star again.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(6, liveStarId), remindTime)
            }
        }
    }

    override fun onHotRankLoaded(top3RankList: List<YsChannelHotRankEntity.Rank>?) {
        if (mFragment.isDetached) {
            return
        }
        mFragment.updateChannelTop3Rank(top3RankList)
    }

    override fun onLiveStarIdChanged(groupId: Int, kugouId: Long) {
        // The stored live star takes the new group and kugou ids; the channel views and the
        // slide-next state are then refreshed from it.
        YSChannelManager.liveStarInfo?.let {
            it.groupId = groupId
            it.kugouId = kugouId
        }
        onRefreshDone()
    }

    override fun onJumpNoticeChanged(jumpNoticeInfo: YSChannelJumpNoticeInfo) {
        // A changed notice is scheduled again; onJumpNoticeResult drops the pending check and tip
        // of the earlier one first.
        onJumpNoticeResult(true, jumpNoticeInfo)
    }

    override fun onError() {
        // Called after each live-star fetch for the current group. Only a fetch that left no star
        // info is shown as an error; the live itself goes on.
        if (YSChannelManager.liveStarInfo == null) {
            showMessage("加载失败，请稍后重试")
        }
    }

    /**
     * Already in that group: nothing happens. Otherwise the event's label and bundle go straight
     * to the helper jump.
     */
    fun onEventMainThread(event: GroupParams) {
        val groupId = event.groupId
        val cur = GroupStatusManager.getInstance()
        if (groupId == cur.getGroupId()) {
            return
        }
        OfficialChannelHelper.jumpToChannelRoom(mFragment, event.groupId, event.label, event.bundle, true)
    }

    /**
     * fromEnterRoom is false here, so no slide-next exclusion is made before the jump.
     */
    fun onEventMainThread(event: ChannelJumpArgs) {
        onStarInfoLoaded(event.ready, event.roomId, event.liveStarRoomId, event.jumpType, false, event.label)
    }

    /**
     * Same path as a header-bar click, buttonType 1.
     */
    fun onEventMainThread(event: ChannelMarker) {
        val buttonType = 1
        openChannelRoom(buttonType)
        OfficialChannelHelper.onProgramClick(buttonType)
    }

    private fun updateProgramLayout() {
        if (YSChannelManager.isChannelActive()) {
            // The layout is created once and added to the container. Later calls make it visible
            // and update its text, and an inactive channel hides it with GONE instead of removing it.
            if (programLayout == null) {
                programLayout = CurrentProgramLayout(mFragment.context!!)
                // Size and left margin come from dimension resources. The slide distance below
                // reuses the height.
                val width = mFragment.context!!.resources.getDimensionPixelOffset(R.dimen.kuqun_dp_64)
                val height = mFragment.context!!.resources.getDimensionPixelOffset(R.dimen.kuqun_dp_24)
                val params = LinearLayout.LayoutParams(width, height).apply {
                    leftMargin = mFragment.context!!.resources.getDimensionPixelOffset(R.dimen.kuqun_dp_9)
                }
                containerLayout?.addView(programLayout, params)
                // This id is what onClick matches to report the layout as buttonType 2.
                programLayout?.id = R.id.youshun_channel_program_root_view
                programLayout?.setSlideDistance(params.height.toFloat())
                programLayout?.setOnClickListener(this)
            }
            programLayout?.visibility = View.VISIBLE
            val summary = YSChannelManager.getSummary()
            programLayout?.setTitleAndDescription(summary, YSChannelManager.getShowDetail())
        } else {
            programLayout?.visibility = View.GONE
        }
    }

    private fun openChannelRoom(buttonType: Int) {
        // With no network the helper shows a toast, and neither the list nor the tracking call
        // runs.
        if (!NetworkUtils.checkNetworkWithToast(mFragment.context)) {
            return
        }
        OfficialChannelHelper.onProgramListShow(buttonType)
        // The dialog gets a capture of the chat container to use as its background.
        mProgramListDialog.show(mFragment.chatContainerView.captureBackground())
    }

    private fun jumpToChannelRoomIfNeeded(groupId: Int, targetId: Int, kugouId: Long) {
        // Group 0 and the current group are never jump targets.
        if (groupId == 0) {
            return
        }
        val cur = GroupStatusManager.getInstance()
        if (groupId == cur.getGroupId()) {
            return
        }

        // A jump for the user's own star uses type 1 (channel live); others use type 2. Both count
        // as a socket-driven jump.
        val needJump = kugouId == UserInfoHelper.getUserId()
        jumpToChannelRoom(groupId, targetId, true, if (needJump) 1 else 2, "/普通房间自动切换频道房")
    }

    private fun jumpToChannelRoom(groupId: Int, targetId: Int, fromSocketKick: Boolean, jumpType: Int, source: String) {
        // Group ids of zero or less are ignored.
        if (groupId <= 0) {
            return
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelDelegate", "jumpToChannelRoom groupId = $groupId, jumpType = $jumpType, source = $source")
        }

        var barrierLevel = KuqunChatEntry.MAX_BARRIER_LEVEL
        var roomType = 2
        var linkType = jumpType
        when (jumpType) {
            1 -> {
                // 频道直播
                if (!KuQunGroupMembersManager.getInstance().isLinkActive) {
                    val groupHelper = KuQunGroupMembersManager.getInstance()
                    if (groupHelper.isGroupMember(YSFacade.refresh())) {
                        PlayerCommander.sendMicMode(1)
                    }
                } else {
                    if (!GroupStatusManager.getInstance().isNotLive()
                            && GroupStatusManager.getInstance().isEnabled()) {
                        // Live, enabled, and neither live mode 3 nor game type 8: linked members'
                        // audio is played when page four or game entry applies, GroupArgs is
                        // posted, and the jump uses roomType 0.
                        if (!GroupStatusManager.getInstance().isLiveMode3()
                                && !GroupStatusManager.getInstance().isGameType8()) {
                            if (GroupStatusManager.getInstance().isPageFour()
                                    || GroupStatusManager.getInstance().canEnterGame()) {
                                val linkHelper = KuQunGroupMembersManager.getInstance()
                                val linkUserList = linkHelper.linkedMemberIds
                                if (linkUserList.isNotEmpty()) {
                                    for (kugouId in linkUserList) {
                                        if (kugouId > 0) {
                                            ManageLiveHelper.playLinkAudio(kugouId)
                                        }
                                    }
                                }
                            }
                            val event = GroupArgs(groupId)
                            EventBus.getDefault().post(event)
                            roomType = 0
                            val bundle = OfficialChannelHelper.buildJumpBundleWithBarrier(linkType, targetId, roomType, barrierLevel)
                            OfficialChannelHelper.jumpToChannelRoom(mFragment, groupId, source, bundle, true)
                            return
                        }
                        // In live mode 3 or game type 8 there is no direct jump. The bundle and
                        // label ride on a posted GroupArgs event.
                        val event = GroupArgs(groupId)
                        event.bundle = OfficialChannelHelper.buildJumpBundle(linkType, targetId, 0)
                        event.label = source
                        EventBus.getDefault().post(event)
                        return
                    }
                    // Not live or not enabled: the jump stops when the fragment's roomType is 2
                    // and otherwise continues with roomType 0.
                    if (mFragment.roomType == 2) {
                        return
                    }
                    roomType = 0
                }
            }
            2 -> {
                // 普通直播
                val groupHelper = KuQunGroupMembersManager.getInstance()
                // Inside a link room, type 2 drops both the link type and the barrier to 0.
                if (groupHelper.isLinkActive) {
                    linkType = 0
                    barrierLevel = 0
                } else {
                    val groupHelper1 = KuQunGroupMembersManager.getInstance()
                    if (groupHelper1.isGroupMember(YSFacade.refresh())) {
                        ManageLiveHelper.onLinkSeatChanged(1)
                    }
                }

                val cur = GroupStatusManager.getInstance()
                // The link type is kept only when targetId matches the current group (socket
                // jumps) or team (other jumps). For example, fromSocketKick with targetId equal to
                // the current group id keeps linkType 2.
                if (fromSocketKick) {
                    if (targetId != cur.getGroupId()) {
                        linkType = 0
                    }
                } else if (targetId != cur.getTeamId()) {
                    linkType = 0
                }
                roomType = 0
            }
            else -> {
                roomType = 0
            }
        }
        val intent = OfficialChannelHelper.buildJumpBundleWithBarrier(linkType, targetId, roomType, barrierLevel)
        OfficialChannelHelper.jumpToChannelRoom(mFragment, groupId, source, intent, true)
    }

    private fun notifyLiveStarChange(info: YSChannelLiveStarInfo) {
        PlayerCommander.sendUserFlag(info.groupId.toLong(), true)
        // The manager's current group is captured now, before a later change, and travels in arg1
        // to getNextLiveStream.
        val groupId = YSChannelManager.getGroupId()
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelDelegate", "onLiveStarChange currentLiveStarGroupId = $groupId  streamChangeInfo.groupId = ${info.groupId}")
        }
        mHandler.removeMessages(5)
        val message = mHandler.obtainMessage(5, info)
        message.arg1 = groupId
        // Replaces any pending switch. ruleTime is in seconds, so a value of 3 runs the switch
        // 3000 ms later.
        mHandler.sendMessageDelayed(message, info.ruleTime * 1000)
    }

    private fun showLiveStarTip() {
        if (!YSChannelManager.isChannelActive()) {
            return
        }
        val cur = GroupStatusManager.getInstance()
        // No tip is shown while in a room or inside a link room.
        if (cur.isInRoom()) {
            return;
        }

        val linkHelper = KuQunGroupMembersManager.getInstance()
        if (linkHelper.isLinkActive) {
            return;
        }

        val roomInfo = YSChannelManager.roomInfo
        if (roomInfo != null) {
            // Shown once per room star under kind 1, 5 s after being queued; the record is written
            // as soon as it is queued.
            if (YSChannelManager.isSummaryRecorded(1, roomInfo.roomKugouId)) {
                return
            }
            val tipMsg = YsChannelNoticeMsg.create(roomInfo.roomId, roomInfo.roomKugouId, roomInfo.channelName, roomInfo.posters)
            tipMsg.type = 1
            sendChannelTipDelayed(tipMsg, 5000L)

            YSChannelManager.recordSummary(1, roomInfo.roomKugouId)
        }
    }

    private fun showProgramTip() {
        if (!YSChannelManager.isChannelActive()) {
            return
        }
        val programInfo = YSChannelManager.currentProgram
        programInfo?.let { program ->
            val kugouId = program.kugouId
            // Skipped when the program has no star, the star is the user, or star info is missing.
            if (kugouId == 0L || kugouId == UserInfoHelper.getUserId() || program.starInfo == null) {
                return
            }
            if (YSChannelManager.isFollowing(kugouId)) {
                // 已关注用户 不进行提示
                return
            }
            // Kind 2 records prevent a second tip for the same star.
            if (YSChannelManager.isSummaryRecorded(2, kugouId)) {
                return
            }
            val tipMsg = YsChannelNoticeMsg.create(GroupStatusManager.getInstance().getGroupId(), kugouId, program.starInfo?.nickName, program.starInfo?.userLogo)
            tipMsg.type = 2
            sendChannelTipDelayed(tipMsg, 5000L)

            YSChannelManager.recordSummary(2, kugouId)
        }
    }

    private fun sendJumpTip(info: YSChannelJumpNoticeInfo) {
        val kugouId = info.starKugouId
        val curTime = SystemUtils.getServerTimeMillis()
        YSChannelManager.syncTime = curTime
        val cur = GroupStatusManager.getInstance()
        val liveOrPage = cur.isLiveOrPage()
        // In live or page state the logo comes from member data, or is empty if the star is not a
        // member; otherwise the poster URL is fixed up. The tip type is 6 or 7 to match.
        val userLogo = if (liveOrPage) {
            KuQunMemberHelper.getMember(kugouId)?.let { it.img.toString() } ?: ""
        } else {
            UrlUtil.fixImageUrl(info.posters)
        }
        val type = if (liveOrPage) 6 else 7
        val tipMsg = YsChannelNoticeMsg.create(info.groupId, kugouId, info.starNickName, userLogo)
        tipMsg.tip = info.roomName
        tipMsg.type = type
        sendChannelTip(tipMsg)
    }

    private fun sendLiveStarTip(info: YSChannelLiveStarInfo, previous: Boolean) {
        if (YSChannelManager.isLiveForSelf()) {
            return
        }
        // The branch depends on whether the current live star is followed, not the incoming one.
        // If neither branch applies, no tip is sent.
        if (YSChannelManager.isFollowing(YSChannelManager.getLiveKugouId())) {
            // 已关注
            if (previous) {
                return
            }
            // Kind 4 deduplicates on star plus summary, so the same star with a new summary
            // produces another tip.
            if (YSChannelManager.isSummaryRecorded(4, info.kugouId, info.summary)) {
                return
            }
            val userLogo = ImageUrls.normalizeUrl(info.userLogo)
            // The normalized logo is written back into the incoming info object before the tip is
            // built.
            info.userLogo = userLogo
            val tipMsg = YsChannelNoticeMsg.create(GroupStatusManager.getInstance().getGroupId(), info.kugouId, mFragment.context!!.resources.getString(R.string.youshun_channel_link_give_praise), info.userLogo)
            tipMsg.tip = info.nickName + ":" + info.summary
            tipMsg.type = 4
            sendChannelTip(tipMsg)

            YSChannelManager.recordSummary(4, info.kugouId, info.summary)
        } else if (GroupStatusManager.getInstance().isOwnerReady()) {
            // 未关注
            val currentLiveInfo = YSChannelManager.liveStarInfo
            if (currentLiveInfo == null) {
                return
            }
            if (YSChannelManager.isSummaryRecorded(3, currentLiveInfo.kugouId, currentLiveInfo.summary)) {
                return
            }
            val userLogo = ImageUrls.normalizeUrl(currentLiveInfo.userLogo)
            currentLiveInfo.userLogo = userLogo
            val tipMsg = YsChannelNoticeMsg.create(GroupStatusManager.getInstance().getGroupId(), currentLiveInfo.kugouId, mFragment.context!!.resources.getString(R.string.youshun_channel_link_give_praise), currentLiveInfo.userLogo)
            tipMsg.type = 3
            sendChannelTip(tipMsg)

            YSChannelManager.recordSummary(3, currentLiveInfo.kugouId, currentLiveInfo.summary)
            mFragment.setLinkLiveActive(true)
        }
    }

    /**
     * Same as the delayed form with no delay.
     */
    private fun sendChannelTip(tipMsg: YsChannelNoticeMsg) {
        sendChannelTipDelayed(tipMsg, 0L)
    }

    private fun sendChannelTipDelayed(tipMsg: YsChannelNoticeMsg, delay: Long) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelDelegate", "sendChannelTipMsg = $tipMsg")
        }
        // The type is set first because getMsgForUI below reads it back through getMsgType.
        tipMsg.setMsgType(2147483633)
        val cur = GroupStatusManager.getInstance()
        // Wraps the notice as a single UI message for the current group. The fragment inserts it
        // after the given delay.
        val msgEntity = KuqunChatMsgSender.getMsgForUI(cur.getGroupId(), tipMsg.getMsgType(), 0L, tipMsg.toJsonString())
        val messageList = mutableListOf<KuqunMsgEntityForUI>()
        messageList.add(msgEntity)
        mFragment.addMessagesAt(messageList, delay)
    }

    private fun cancelTimer(timer: CountDownTimer?) {
        timer?.cancel()
    }

    private fun checkAndSwitchRoom(jumpNoticeInfo: YSChannelJumpNoticeInfo) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelDelegate", "checkAndSwitchRoom 切换到频道房")
        }
        val groupId = jumpNoticeInfo.groupId
        val cur = GroupStatusManager.getInstance()
        // Already in the target group: nothing happens.
        if (groupId == cur.getGroupId()) {
            return
        }
        // Only hosts or anchors switch. The API result must report an active channel room whose id
        // differs from the team id.
        if (GroupStatusManager.getInstance().isLiveHostOrAnchor()) {
            val fxRoomId = GroupStatusManager.getInstance().getTeamId()
            OfficialChannelApi.getStarChannelRoom(fxRoomId) { roomInfo ->
                if (roomInfo != null && roomInfo.isInChannelRoom && roomInfo.channelRoomId != fxRoomId.toLong()) {
                    val status = GroupStatusManager.getInstance()
                    // When this callback runs, jumpToChannelRoomIfNeeded checks group 0 and the
                    // current group again. The current group id is passed as targetId.
                    jumpToChannelRoomIfNeeded(jumpNoticeInfo.groupId, status.getGroupId(), jumpNoticeInfo.starKugouId)
                }
            }
        }
    }

    override fun onLiveEnd() {
        mFragment.onChannelLiveEnd()
        // The fragment is told first. A live that belongs to the user is also stopped.
        if (YSChannelManager.isLiveForSelf()) {
            ManageLiveHelper.stopLive()
        }
    }

    private fun getNextLiveStream(info: YSChannelLiveStarInfo, groupId: Int) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelDelegate", "getNextLiveStream currentLiveStarGroupId = $groupId")
        }
        // The stored star is cleared before the switch. It is set again below only when the new
        // info carries a stream.
        YSChannelManager.liveStarInfo = null
        if (groupId > 0) {
            PlayerCommander.sendSourceOrder(groupId, 9)
        }
        if (info.pullStream) {
            YSChannelManager.liveStarInfo = info
            // onFollowStateChanged re-arms message 7. When there is no stream, message 7 is
            // cancelled and the pending flag is cleared instead.
            onFollowStateChanged(true)
        } else {
            mHandler.removeMessages(7)
            val cur = GroupStatusManager.getInstance()
            cur.setHasPending(false)
        }
        // After either outcome the plan list, the views and the poster are refreshed.
        presenter.fetchPlanList(4)
        onRefreshDone()
        val hasChannel = YSChannelManager.isChannelActive()
        OfficialChannelHelper.updateCurrentProgramPoster(hasChannel, true)
    }

    private fun resetJumpTime(kugouId: Long) {
        // Writes 0 instead of removing the entry, which onJumpNoticeUpdated treats the same as no
        // entry.
        YSChannelManager.lastJumpNoticeTime.put(kugouId, 0L)
    }

    private fun onGroupChanged(groupId: Int) {
        // arg1 of message 7. A refresh happens only if the pending flag is still set and the user
        // has not left that group.
        if (groupId == 0) {
            return
        }
        val cur = GroupStatusManager.getInstance()
        if (cur.hasPending() && GroupStatusManager.hasInstance() && groupId == GroupStatusManager.getInstance().getGroupId()) {
            GroupStatusManager.getInstance().setHasPending(false)
            onRefreshDone()
        }
    }

    /**
     * Message codes: 1 room countdown, 3 switch check, 4 jump tip, 5 live-star switch, 6 notice
     * reset, 7 group check.
     */
    class UIHandler(delegate: YSChannelDelegate) : Handler(Looper.getMainLooper()) {
        private val delegateRef = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            // Once the delegate has been collected, messages are dropped.
            val delegate = delegateRef.get() ?: return
            // A message is acted on only while the fragment reports a dialog showing; otherwise it
            // is dropped and not re-posted.
            if (!delegate.mFragment.isDialogShowing()) {
                return
            }
            when (msg.what) {
                1 -> {
                    // 房间状态倒计时结束, 跳转频道房
                    if (msg.obj is YSChannelRoomStatusInfo) {
                        // This follow-up carries no obj, so handling it does nothing. For 5 s it
                        // keeps hasMessages(1) true, which blocks status 3 jumps in
                        // onRoomStatusChanged.
                        sendEmptyMessageDelayed(1, 5000L)
                        val roomStatusInfo = msg.obj as YSChannelRoomStatusInfo
                        delegate.jumpToChannelRoomIfNeeded(roomStatusInfo.channelGroupId, roomStatusInfo.starGroupId, roomStatusInfo.starKugouId)
                    }
                }
                3 -> {
                    if (msg.obj is YSChannelJumpNoticeInfo) {
                        val jumpNoticeInfo = msg.obj as YSChannelJumpNoticeInfo
                        delegate.checkAndSwitchRoom(jumpNoticeInfo)
                    }
                }
                4 -> {
                    if (msg.obj is YSChannelJumpNoticeInfo) {
                        val jumpNoticeInfo = msg.obj as YSChannelJumpNoticeInfo
                        delegate.sendJumpTip(jumpNoticeInfo)
                    }
                }
                5 -> {
                    if (msg.obj is YSChannelLiveStarInfo) {
                        val kickInfo = msg.obj as YSChannelLiveStarInfo
                        // arg1 is the group captured when the switch was scheduled.
                        delegate.getNextLiveStream(kickInfo, msg.arg1)
                    }
                }
                6 -> {
                    // 重置主播的跳转提醒时间
                    if (msg.obj is Long) {
                        val kugouId = msg.obj as Long
                        // The obj is the star id that onJumpNoticeUpdated stored when it sent the
                        // tip.
                        delegate.resetJumpTime(kugouId)
                    }
                }
                7 -> {
                    delegate.onGroupChanged(msg.arg1)
                }
            }
        }
    }
}
