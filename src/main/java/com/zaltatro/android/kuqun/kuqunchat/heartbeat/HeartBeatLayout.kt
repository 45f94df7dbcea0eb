package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.SystemClock
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation.HeartEffectController
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.CertificateCacheData
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.CertificateLevel
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.HeartCertificateDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide.HeartBeatGuideDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat.HeartBeatSeatPanel
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat2.HeartBeatSeatHolder
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout
import com.zaltatro.android.kuqun.kuqunchat.richtip.RichTipBinder
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.ClickUtils
import com.zaltatro.common.utils.DrawableUtil
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.framework.common.utils.ListUtils

class HeartBeatLayout(mFragment: KuQunChatFragment, mHeartBeatVm: HeartBeatListener) : KuqunAbstractLiveMultiSeatLayout(mFragment.activity), View.OnClickListener {
    val fragment: KuQunChatFragment = mFragment
    private val heartBeatVm: HeartBeatListener = mHeartBeatVm
    private val transitionNamePrefix = "KuqunLiveSeatView_"

    private val localSeatViews = ArrayList<KuqunLiveSeatView>()
    private var currentStep = -1
    private val seatListener: KuqunLiveSeatView.SeatListener = SeatListener()
    private var heartBeatContainer: FrameLayout? = null
    internal lateinit var hostViewHelper: HeartBeatSeatHolder
    var leftRankImage: ImageView? = null
        private set
    var rightRankImage: ImageView? = null
        private set
    private lateinit var statusTextView: TextView
    private lateinit var timeView: TextView
    lateinit var stepTextViews: Array<TextView?>
    var actionTextView: TextView? = null
        private set
    private var hintView: View? = null
    private var tipView: View? = null
    private var extraView: View? = null
    private var detailView: View? = null
    private var countDownTimer: CountDownTimer? = null
    private var heartBeatPanel: HeartBeatSeatPanel? = null
    private lateinit var animPlayGesture: HeartEffectController
    private var normalStepBackground: Drawable? = null
    private var activeStepBackground: Drawable? = null

    init {
        initViews(context)
        normalStepBackground = DrawableUtil.createRoundDrawable(0x19FFFFFF, LevelStyleHelper.dipToPx(10f).toFloat())
        activeStepBackground = LevelStyleHelper.createGradientRaw(
            3,
            intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt()),
            LevelStyleHelper.dipToPx(10f).toFloat()
        )
    }

    private fun initViews(context: Context) {
        val view = View.inflate(context, R.layout.kugroup_heart_beat_seat_layout, null)
        heartBeatContainer = view.findViewById(R.id.kuqun_heart_beat_panel_container)
        hintView = view.findViewById(R.id.kuqun_heart_beat_seat_layout)
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_1))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_2))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_3))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_4))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_5))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_6))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_7))
        localSeatViews.add(view.findViewById(R.id.kuqun_heart_beat_seat_8))
        localSeatViews.forEachIndexed { index, kuqunLiveSeatView ->
            val i = index + 1
            kuqunLiveSeatView.transitionName = transitionNamePrefix + index
            kuqunLiveSeatView.setSeatIndex(i, seatListener)
            kuqunLiveSeatView.setNameTextSize(10f)
            kuqunLiveSeatView.setSeatWidth(SystemUtils.dpToPx(44f))
            kuqunLiveSeatView.setSeatSize(SystemUtils.dpToPx(18f))
            kuqunLiveSeatView.updateSeatInfo(KuQunMultiLiveSeatInfo(), visibility == View.VISIBLE)
        }

        syncSeatViews()
        hostViewHelper = HeartBeatSeatHolder(view, this, heartBeatVm)
        statusTextView = view.findViewById(R.id.kuqun_heart_beat_status_text)
        timeView = view.findViewById(R.id.kuqun_heart_beat_time_text)
        stepTextViews = arrayOf(
            view.findViewById<TextView>(R.id.kuqun_heart_beat_step_1),
            view.findViewById<TextView>(R.id.kuqun_heart_beat_step_2),
            view.findViewById<TextView>(R.id.kuqun_heart_beat_step_3),
            view.findViewById<TextView>(R.id.kuqun_heart_beat_step_4)
        )
        stepTextViews.forEach {
            it!!.background = normalStepBackground
        }
        val topCombinationLayout = view.findViewById<View>(R.id.kuqun_heart_beat_rank_layout)
        topCombinationLayout.background = DrawableUtil.createRoundDrawable(0x33000000, SystemUtils.dpToPx(13f).toFloat())
        topCombinationLayout.setOnClickListener(this)
        leftRankImage = view.findViewById(R.id.kuqun_heart_beat_rank_left)
        rightRankImage = view.findViewById(R.id.kuqun_heart_beat_rank_right)
        tipView = view.findViewById(R.id.kuqun_heart_beat_action_layout)
        actionTextView = view.findViewById(R.id.kuqun_heart_beat_action_text)
        LevelStyleHelper.setBackgroundGradient(
            actionTextView,
            3,
            intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt()),
            SystemUtils.dpToPxFloat(15f)
        )
        actionTextView?.setOnClickListener(this)
        extraView = view.findViewById(R.id.kuqun_heart_beat_extra_layout)
        detailView = view.findViewById(R.id.kuqun_heart_beat_detail_text)
        view.findViewById<View>(R.id.kuqun_heart_beat_guide_entry).setOnClickListener(this)

        LevelStyleHelper.setBackgroundGradient(
            detailView, 3,
            intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt()),
            SystemUtils.dpToPxFloat(10f)
        )

        detailView?.setOnClickListener(this)
        animPlayGesture = HeartEffectController(view, object : HeartEffectController.SeatCallback {

            //通过当前队列的 userId
            override fun getSeatView(userId: Long): KuqunLiveSeatView? {
                for (seatView in seatViews) {
                    val seatInfo = seatView.getSeatInfo()
                    if (seatInfo != null && seatInfo.getMemberId() == userId) {
                        return seatView
                    }
                }
                return null
            }

            override fun onEffectEnd() {
                val mode = HeartBeatManager.instance.mode
                if (mode == 1) {
                    refreshSeats()
                }
                changeToStep(HeartBeatManager.instance.mode)
                if (mode == 1) {
                    ClickUtils.preventRepeatClick(actionTextView, 3000L)
                }
            }

            override fun onQueueEmpty() {
                showCertificate()
            }
        })

        addView(view)
    }

    /**
     * 显示当前的麦位队列展示
     *
     */
    private fun showHeartBeatPanel() {
        if (heartBeatPanel == null) {
            heartBeatPanel = HeartBeatSeatPanel(context)
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = SystemUtils.dpToPx(26.5f)
            heartBeatPanel?.layoutParams = layoutParams
            heartBeatContainer?.addView(heartBeatPanel)
            heartBeatPanel?.setTipView(statusTextView)
            heartBeatPanel?.bindListeners(getSeatListener()!!, HeartBeatSeatPanel.ViewCallback { selected, baseView ->
                var seatIndex = baseView.getSeatIndex()
                if (seatIndex > 0 && seatIndex <= getSeatCount()) {
                    seatIndex -= 1
                    //设置麦位
                    seatViews[seatIndex] = baseView
                }
            }, getSeatPresenter())
            heartBeatPanel?.refreshSeat(KuQunThemeColors.getDefaultBackgroundColor(fragment.activity))
        } else {
            heartBeatPanel!!.visibility = View.VISIBLE
        }
        LevelStyleHelper.hideViews(hintView, extraView)
        heartBeatPanel?.layoutSeats()
        val memberList = KuQunGroupMembersManager.getInstance().getMicMembers()
        updateSeatMembers(ArrayList(memberList))
        notifySeatsChanged()
        notifyFragment()

    }

    private fun updateStepTextViews(step: Int) {
        val activeStep = step - 2
        stepTextViews.forEachIndexed { itemIndex, view ->
            var bac: Drawable? = null
            var tcl = 0
            if (itemIndex == activeStep) {
                bac = activeStepBackground
                tcl = 0xFFFFFFFF.toInt()
            } else {
                bac = normalStepBackground
                tcl = 0x7FFFFFFF
            }
            view!!.background = bac
            view.setTextColor(tcl)
        }
    }

    override fun updateSeat(seatIndex: Int, seatInfo: KuQunMultiLiveSeatInfo?) {
        super.updateSeat(seatIndex, seatInfo)
        if (HeartBeatManager.instance.isEndingMode) {
            heartBeatPanel?.updateSeat(seatIndex, seatInfo)
            updateSeatMembers(ArrayList(KuQunGroupMembersManager.getInstance().getMicMembers()))
        }
    }

    override fun onPairTypeChanged(pairType: Int) {
        super.onPairTypeChanged(pairType)
        heartBeatPanel?.refreshSeat(pairType)
        this.hostViewHelper.updateSeatStatus(pairType)
    }

    override fun resetAllSeats() {
        for (i in localSeatViews.indices) {
            val seatInfo = KuQunMultiLiveSeatInfo()
            seatInfo.reset()
            localSeatViews[i].updateSeatInfo(seatInfo, visibility == View.VISIBLE)
        }
        heartBeatPanel?.refreshAll()
    }

    //绑定心动特效
    fun attachEffectHelper(effectHelper: RichTipBinder) {
        effectHelper.bindHeartbeat(animPlayGesture)
    }

    /**
     * 将本地的座位元素，更新到全局的座位队列
     */
    fun syncSeatViews() {
        seatViews.clear()
        seatViews.addAll(localSeatViews)
    }

    /**
     * 更新排行榜前两名用户头像
     */
    fun updateTopRank() {
        val rankInfo = HeartBeatManager.instance.rankInfo
        if (rankInfo == null) {
            updateTopRankInfo("", "", true)
            return
        }
        val rankUsers = rankInfo.users
        if (rankUsers == null || rankUsers.isEmpty()) {
            updateTopRankInfo("", "", true)
        } else {
            updateTopRankInfo(rankUsers[0]?.img,
                if (rankUsers.size > 1) rankUsers[1]?.img else "", false)
        }
    }

    fun changeToStep(step: Int) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("heartbeatlog", "changeToStep ---  :${step}")
        }
        if (5 != step) {
            beginTransition()
        }
        hostViewHelper.refreshSeatView()
        updateActionButton(step)
        updateStepTextViews(step)
        updateStatusView(step)
        updateTimeView(step)
        onStepChanged(step)
        currentStep = step
    }

    private fun beginTransition() {
        val transition: Transition = AutoTransition()
                .excludeTarget(R.id.kuqun_live_seat_avatar, true)
                .excludeTarget(R.id.kuqun_heart_beat_host_seat, true)
                .excludeTarget(R.id.kuqun_heart_beat_host_bg, true)
                .excludeTarget(R.id.kuqun_live_seat_heart_view, true)
                .excludeTarget(R.id.kuqun_heart_beat_anim_layer, true)
                .excludeTarget(R.id.kuqun_heart_beat_anim_view, true)
        TransitionManager.beginDelayedTransition(this, transition)
    }

    private fun isSeatSelectable(): Boolean {
        return currentStep == 3 && HeartBeatManager.instance.isSelfMember
    }

    private fun updateSeatStates(step: Int) {
        val selfMemberId = UserInfoHelper.getUserId()
        val hostId = HeartBeatManager.instance.currentUserId
        //主播逻辑直接在这里处理了
        if (selfMemberId == hostId) {
            seatViews.forEachIndexed { seatIndex, heartBeatSeatView ->
                val seatInfo = KuQunGroupMembersManager.getInstance().getSeatInfo(seatIndex)
                val seatMemberId = if (seatInfo == null) 0L else seatInfo.getMemberId()
                val selectedMemberId = HeartBeatManager.instance.userValues?.get(seatMemberId) ?: 0L
                heartBeatSeatView.showHostView(KuQunGroupMembersManager.getInstance().findSeatIndexByMember(
                    selectedMemberId))
            }
            //观众,的2个分支
        } else if (HeartBeatManager.instance.isSelfMember) {
            seatViews.forEachIndexed { index, kuqunLiveSeatView ->
                val seatIndex = index + 1//下标从1开始
                if (KuQunGroupMembersManager.getInstance().findSeatIndexByMember(UserInfoHelper.getUserId()) == seatIndex) {
                    kuqunLiveSeatView.showChooseMe(HeartBeatManager.instance.pendingIndex)
                } else {
                    kuqunLiveSeatView.setChooseSelected(HeartBeatManager.instance.pendingIndex == seatIndex)
                }
            }
            //在第三阶段，没有选择任何麦位
            if (HeartBeatManager.instance.pendingIndex <= 0) {
                animPlayGesture.playHeartAnimation(seatViews[0], 0, false)
            }
        } else {
            //非麦上成员，不做任何选择
            seatViews.forEach { kuqunLiveSeatView -> kuqunLiveSeatView.showChooseDefault() }
        }
    }

    private fun clearSeatStates(step: Int) {
        seatViews.forEach { kuqunLiveSeatView -> kuqunLiveSeatView.showHeartBeatCommon() }
    }

    private fun resetForStepOne(step: Int) {
        syncSeatViews()
        //重置麦位的心动状态
        seatViews.forEach { kuqunLiveSeatView -> kuqunLiveSeatView.setHeartBeatPrepare() }
        updateSeatState(true)
        hostViewHelper.refreshSeatView()
        updateTopRank()
        HeartBeatManager.instance.clearSelectData()
        notifyFragment()
    }

    private fun onStepFour(step: Int) {
        seatViews.forEach { kuqunLiveSeatView -> kuqunLiveSeatView.showHeartBeatCommon() }
        animPlayGesture.playQueue()
    }

    private fun settleHeartBeat() {
        val hostUserData: HeartBeatResult.FinalUser? = HeartBeatManager.instance.finalUser
        //如果最终的结果有人送我，不为空，那么进行证书处理
        if (hostUserData != null && ListUtils.isNotEmpty(hostUserData.users)) {
            val animate = HeartBeatManager.instance.getAnimateForValue(hostUserData.totalValue)
            if (animate != null) {
                hostUserData.level = Math.min(CertificateLevel.maxLevel(), animate.level)
                animPlayGesture.dispatchEffectInfo(animate.animId, 3)//安排动画

            } else {
                showCertificate()
            }
        }
        //所有的回到初始状态
        updateSpeakingStatus()
        refreshAll()
        HeartBeatManager.instance.mode = 1
        changeToStep(1)
    }

    // 第五、六阶段以外，恢复普通麦位并隐藏心动面板
    private fun hideHeartBeatPanel(step: Int) {
        if (step != 5 && step != 6) {
            val seatLayout = hintView
            if (seatLayout != null && seatLayout.visibility != View.VISIBLE) {
                LevelStyleHelper.showViews(hintView, extraView)
            }
            val panel = heartBeatPanel
            if (panel != null && panel.visibility != View.GONE) {
                panel.visibility = View.GONE
                panel.release()
            }
        }
    }

    fun onStepChanged(step: Int) {
        hideHeartBeatPanel(step)
        when (step) {
            1 -> resetForStepOne(step)
            2 -> clearSeatStates(step)
            3 -> updateSeatStates(step)
            4 -> onStepFour(step)
            5 -> showHeartBeatPanel()
            6 -> settleHeartBeat()
        }
    }

    private fun showCertificate() {
        val hostUserData = HeartBeatManager.instance.finalUser
        if (hostUserData == null) {
            HeartBeatManager.instance.clearCertificate()
            return
        }
        var shortGroupId = GroupStatusManager.getInstance().getShortGroupId()
        if (shortGroupId == 0) {
            shortGroupId = GroupStatusManager.getInstance().getGroupId()
        }
        if (fragment.isCovered) {
            HeartBeatManager.instance.certificate = CertificateCacheData(shortGroupId,
                GroupStatusManager.getInstance().getGroupId(), hostUserData)
        } else {
            val dialog = HeartCertificateDialog(fragment, hostUserData.level)
            dialog.bindData(hostUserData, shortGroupId)
            HeartBeatManager.instance.clearCertificate()
        }
    }

    override fun onMemberKicked(memberId: Long, name: String?) {
        super.onMemberKicked(memberId, name)
        val groupStatusManager = GroupStatusManager.getInstance()
        if (groupStatusManager.isLinkAnchor() && HeartBeatManager.instance.currentUserId == memberId) {
            HeartBeatDispatcher.release()
        }
    }

    override fun onMembersLeaveSeat(memberIds: List<Long>) {
        super.onMembersLeaveSeat(memberIds)
        val groupStatusManager = GroupStatusManager.getInstance()
        //主播在下麦列表中时释放心动玩法
        if (groupStatusManager.isLinkAnchor() && memberIds.contains(HeartBeatManager.instance.currentUserId)) {
            HeartBeatDispatcher.release()
        }

    }

    override fun onMemberLeaveSeat(memberId: Long) {
        super.onMemberLeaveSeat(memberId)
        val groupStatusManager = GroupStatusManager.getInstance()
        //下麦的是主播
        if (groupStatusManager.isLinkAnchor() && HeartBeatManager.instance.currentUserId == memberId) {
            HeartBeatDispatcher.release()
        }
    }

    override fun onMemberJoinSeat(memberId: Long) {
        super.onMemberJoinSeat(memberId)
        val groupStatusManager = GroupStatusManager.getInstance()
        if (groupStatusManager.isLinkAnchor()) {
            if (HeartBeatManager.instance.currentUserId == memberId) {
                HeartBeatDispatcher.release()
            }
            updateRankAvatar(memberId)
        }
    }

    private fun updateRankAvatar(memberId: Long) {
        val rankInfo = HeartBeatManager.instance.rankInfo
        if (rankInfo != null) {
            val rankUsers = rankInfo.users
            if (rankUsers != null && !rankUsers.isEmpty()) {
                rankUsers.forEachIndexed { index, user ->
                    if (index > 2) {
                        return
                    }
                    if (user?.userId == memberId) {
                        val member = KuQunMemberHelper.getMember(memberId)
                        if (member == null) {
                            return
                        }
                        KuqunUtils.loadImage(if (index == 0) leftRankImage else rightRankImage,
                            member.img, R.dimen.kuqun_heart_beat_rank_avatar_size)
                    }
                }
            }
        }
    }

    private fun updateActionButton(step: Int) {
        val visible = step != 4
        actionTextView?.isEnabled = visible
        if (HeartBeatManager.instance.isSelfUser && visible) {
            tipView?.visibility = View.VISIBLE
            actionTextView?.text = HeartBeatManager2.instance.stepTitle(step)
        } else {
            tipView?.visibility = View.GONE
        }
    }

    private fun updateStatusView(step: Int) {
        when (step) {
            1 -> {
                statusTextView.visibility = VISIBLE
                statusTextView.setTextColor(resources.getColor(R.color.kuqun_base_combi_21_one))
                statusTextView.text = context.getText(R.string.kuqun_heart_beat_step_one_tip)
                LevelStyleHelper.setRadius(statusTextView, 0f)
                (statusTextView.layoutParams as RelativeLayout.LayoutParams)
                    .topMargin = SystemUtils.dpToPx(2.5f)
            }
            5 -> {
                statusTextView.visibility = VISIBLE
                statusTextView.setTextColor(-0x1)
                LevelStyleHelper.setBackgroundSolid(statusTextView, 0x33000000, 10f)
                (statusTextView.layoutParams as RelativeLayout.LayoutParams)
                    .topMargin = SystemUtils.dpToPx(10f)
            }
            else -> {
                statusTextView.visibility = View.GONE
            }
        }
    }

    private fun updateTimeView(step: Int) {
        if (2 == step || 3 == step) {
            startCountDown(step, HeartBeatManager.instance.lastSendTime)
        } else if (5 == step) {
            var host_send_time = 0L
            if (HeartBeatManager.instance.endTime > 0) {
                host_send_time =
                    SystemClock.elapsedRealtime() - HeartBeatManager.instance.endTime
            }
            startCountDown(step, (HeartBeatManager.instance.lastSendTime - host_send_time))
        } else {
            cancelCountDown()
            timeView.visibility = View.GONE
        }
    }

    private fun postTimeText(text: String) {
        fragment.runOnUiThread(Runnable { timeView.text = text })
    }

    private fun startCountDown(step: Int, time: Long) {
        if (currentStep == step) {
            return
        }
        cancelCountDown()
        val panelText = stepTextViews[step - 2]!!
        panelText.post(Runnable {
            val loc = IntArray(2)
            panelText.getLocationInWindow(loc)
            val leftMargin = loc[0]
            val lp = timeView.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = leftMargin
            timeView.requestLayout()
            timeView.visibility = View.VISIBLE
            if (time <= 0) {
                postTimeText("")
                return@Runnable
            }
            countDownTimer = object : CountDownTimer(time, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    val result = if (seconds >= 0L) KuqunUtils.formatTime(seconds) else ""
                    postTimeText(result)
                }

                override fun onFinish() {
                    postTimeText("")
                }
            }
            countDownTimer?.start()
        })
    }

    fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    private fun updateTopRankInfo(leftImg: String?, rightImg: String?, isClear: Boolean) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("HeartBeatLayout",
                "updateTopRankInfo leftUrl=${leftImg}, rightUrl=$rightImg")
        }
        if (isClear) {
            leftRankImage?.setImageResource(R.drawable.kuqun_heart_beat_rank_default_avatar)
            rightRankImage?.setImageResource(R.drawable.kuqun_heart_beat_rank_default_avatar)
        } else {
            KuqunUtils.loadImage(leftRankImage, leftImg, R.dimen.kuqun_heart_beat_rank_avatar_size)
            KuqunUtils.loadImage(rightRankImage, rightImg, R.dimen.kuqun_heart_beat_rank_avatar_size)
        }

    }

    override fun setSeatsEnabled(enable: Boolean) {
        super.setSeatsEnabled(enable)
        hostViewHelper.setSeatEnabled(enable && visibility == View.VISIBLE)
    }

    fun setHostViewHelperEnabled(enable: Boolean) {
        hostViewHelper.updateSeatFlag(enable)
    }

    private fun refreshSeats() {
        KuQunGroupMembersManager.getInstance().updateMultiSeatInfo()
        seatViews?.forEachIndexed { seatIndex, kuqunLiveSeatView ->
            kuqunLiveSeatView.updateSeatInfo(
                KuQunGroupMembersManager.getInstance().getSeatInfo(seatIndex),
                visibility == VISIBLE
            )
        }
        notifySeatsChanged()
        updateSpeakingStatus()
    }

    private fun refreshAll() {
        syncSeatViews()
        refreshSeats()

    }

    override fun onReset() {
        super.onReset()
        resetAllSeats()
    }

    override fun getSeatViews(): MutableList<KuqunLiveSeatView>? {
        if (heartBeatPanel != null && heartBeatPanel!!.visibility == VISIBLE) {
            val uiViews = heartBeatPanel?.seatViews?.let { ArrayList<KuqunLiveSeatView>(it) }
            uiViews?.add(hostViewHelper.seatView)
            return uiViews
        }
        val uiViews = ArrayList<KuqunLiveSeatView>(seatViews)
        uiViews.add(hostViewHelper.seatView)
        return uiViews
    }

    private fun notifyFragment() {
        fragment.setMultiSeatLayout(this)
    }

    //表情
    override fun updateEmotions(msg: KuqunMsgEntityForUI?) {
        super.updateEmotions(msg)
        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            hostViewHelper.seatView?.updateEmotion(msg)
        }

    }

    override fun updateAiSound(entity: KuqunAiSoundChangeSyncEntity?) {
        super.updateAiSound(entity)
        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            hostViewHelper.seatView?.updateAiSound(entity)
        } else {
            hostViewHelper.seatView?.updateAiSound(null)
        }
    }

    override fun getSeatCount(): Int {
        return 8
    }

    /**
     * 心动玩法中拦截麦位点击，其余交给原始监听
     */
    inner class SeatListener : KuqunLiveSeatView.SeatListener {

        private val baseListener: KuqunLiveSeatView.SeatListener = getSeatListener()
        override fun onMemberClick(isKick: Boolean, item: KuQunMember, seatView: KuqunLiveSeatView) {
            if (HeartBeatManager.instance.isActiveState) {
                if (seatView.getSeatInfo() == null || seatView.getSeatInfo().isActive) {
                    if (isKick) {
                        getSeatListener()!!.onSeatRequest(seatView.getSeatIndex(), seatView.getSeatInfo())
                    } else {
                        val str: String
                        str = if (!KuQunGroupMembersManager.getInstance().isSelfOnMic() && !HeartBeatManager.instance.isSelfUser) {
                            "此麦位已有人，请申请其他麦位~"
                        } else {
                            "请等该用户上麦后再操作"
                        }
                        ToastUtils.showToast(context, str)
                    }
                } else {
                    getSeatListener()!!.onMemberClick(isKick, item, seatView)
                }
            } else if (isSeatSelectable() && !isKick) {
                val seatIndex = seatView.getSeatIndex()//麦位下标
                val close = !seatView.getSeatInfo().isSpeaking()
                HeartBeatManager2.instance.requestHostSeatLeave(fragment,
                    if (close) item.getMember_id() else 0L) {

                    val pendingIndex = HeartBeatManager.instance.pendingIndex
                    if (close) {
                        if (pendingIndex != seatIndex) {
                            if (pendingIndex > 0) {
                                val pos = pendingIndex - 1
                                if (pos < seatViews.size) {
                                    seatViews.get(pos).setChooseSelected(false)
                                }
                            }
                        }
                        HeartBeatManager.instance.pendingIndex = seatIndex
                    } else {
                        HeartBeatManager.instance.pendingIndex = 0
                    }
                    seatView.setChooseSelected(close)
                    animPlayGesture.playHeartAnimation(seatView, seatView.getSeatHeight(), close)

                    val selectPos = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(UserInfoHelper.getUserId()) - 1
                    if (selectPos in 0..7) {
                        if (close) {
                            seatViews.get(selectPos).showChooseMe(seatIndex)
                        } else {
                            seatViews.get(selectPos).showChooseMe(0)
                        }
                    }
                }
            } else {
                getSeatListener()!!.onMemberClick(isKick, item, seatView)
            }

        }

        override fun onSeatRequest(seatIndex: Int, seatInfo: KuQunMultiLiveSeatInfo?) {
            getSeatListener()?.onSeatRequest(HeartBeatManager.instance.resolvePairType(seatIndex), seatInfo)
        }

        override fun onSeatLeave(seatIndex: Int) {
            getSeatListener()?.onSeatLeave(HeartBeatManager.instance.resolvePairType(seatIndex))
        }

        override fun onSeatToggle(seatIndex: Int, enable: Boolean, seatInfo: KuQunMultiLiveSeatInfo?) {
            baseListener.onSeatToggle(seatIndex, enable, seatInfo)
        }

        override fun onSeatAction(seatIndex: Int, confirm: Boolean, seatInfo: KuQunMultiLiveSeatInfo?) {
            baseListener.onSeatAction(seatIndex, confirm, seatInfo)
        }

    }

    //各种的点击事件
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.kuqun_heart_beat_rank_layout -> {
                //榜单
                if (!NetworkUtils.checkNetworkWithToast(fragment.activity)) {
                    return
                }
                val dialog = HeartBeatRankDialog(fragment, HeartBeatRankDialog.TopUserCallback { index, url ->
                    KuqunUtils.loadImage(if (index == 0) leftRankImage else rightRankImage,
                        url, R.dimen.kuqun_heart_beat_rank_avatar_size)
                })
                dialog.show()
                HeartBeatManager2.instance.reportStatistic(KuqunStatEvents.statEvent18323, if (!HeartBeatManager.instance.hasRankUsers) "0" else "")
            }
            R.id.kuqun_heart_beat_action_text -> {
                heartBeatVm.checkHostState()
            }
            R.id.kuqun_heart_beat_detail_text, R.id.kuqun_heart_beat_guide_entry -> {
                HeartBeatGuideDialog(fragment).show()
                HeartBeatManager2.instance.reportStatistic(KuqunStatEvents.statEvent18327, "1")
            }
        }
    }
}
