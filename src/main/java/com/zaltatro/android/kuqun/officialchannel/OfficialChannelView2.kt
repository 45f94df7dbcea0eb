/*
 * Builds and drives the official-channel panel of a chat screen. At construction it inflates a
 * layout, adds it to the given parent and creates a single-star seat layout with that same parent.
 * updateView reads GroupStatusManager and YSChannelManager and switches the panel into one mode:
 * loading, live seat, star waiting card, next-plan poster or empty state. Those modes store an Int
 * tag (0–3) on the action button and action area, and onClick reads that tag to subscribe, follow
 * or post a ChannelMarker event. The per-user seat updates reach the seat layout only while the
 * channel is active and the live id is positive.
 */
package com.zaltatro.android.kuqun.officialchannel

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.delegate.photo.KuqunChatHeadPresenter
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.DoubleLiveView
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingleLiveView
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelNextPlanInfo
import com.zaltatro.android.kuqun.officialchannel.jump.ChannelMarker
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.transform.RoundRectTransform

import de.greenrobot.event.EventBus

class OfficialChannelView2(
    private val fragment: KuQunChatFragment,
    private val presenter: LinkLivePresenter,
    private val parentView: LinearLayout
) : View.OnClickListener {

    /**
     * Assigned in initViews right after the root view is added to parentView, so every public
     * method depends on init having run.
     */
    lateinit var seatLayoutView: NewSingleLiveView // 单星座位布局
    private var doubleLiveView: DoubleLiveView? = null // 双星座位布局
    private var rootView: View? = null // 根视图
    private var waitingView: View? = null // 等待视图
    private var avatarView: ImageView? = null // 头像视图
    private var nameView: TextView? = null // 名字视图
    private var stateView: TextView? = null // 状态视图
    /**
     * Tagged 0 or 3; a click on it does something only when the tag is 3.
     */
    private var actionView: View? = null
    private var emptyStateView: View? = null
    private var programTitleView: TextView? = null
    /**
     * Tag meaning shared with onClick: 0 means no action, 1 and 2 are the two live-button styles
     * set by updateLiveButton, and 3 is the next-plan button.
     */
    private var actionButton: TextView? = null
    private var cardView: View? = null
    private var planTitleView: TextView? = null
    private var posterImage: ImageView? = null
    private var planDivider: View? = null
    private var logoImage: ImageView? = null
    private var nickNameView: TextView? = null
    private var timeSlotView: TextView? = null
    private var summaryView: TextView? = null
    private var extraInfoView: TextView? = null
    /**
     * Created on the first showNextPlan call and reused for every later poster load.
     */
    private var roundedTransform: BitmapTransformation? = null

    companion object {
        private const val TAG = "YSChannelView"
    }

    init {
        initViews()
    }

    /**
     * 设置 正式频道，根元素 显隐
     */
    fun setRootVisible(visible: Boolean) {
        // Hiding also clears the double-live link state; showing leaves that state unchanged.
        rootView?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            setDoubleLive(false)
        }
    }

    // 更新全部，
    fun updateView() {
        // Diagnostic only: the status values are read again for the log line and do not affect the
        // branch taken below.
        if (KgLog.isLogEnabled()) {
            val isLiving = GroupStatusManager.getInstance().isOwnerReady
            KgLog.logDebugWithTag(
                TAG, "updateView," +
                        " isLiving = $isLiving," +
                        " isLoadingLive = ${GroupStatusManager.getInstance().hasPending()}," +
                        " , loadLiveStarInfo = ${YSChannelManager.instance.isInteractive()}"
            )
        }
        val liveMember = getLiveMember()
        // Loading or interactive state overrides every other mode: the head seat is cleared, seats
        // hidden, and action and waiting areas hidden, with no other view touched.
        if (GroupStatusManager.getInstance().hasPending() || YSChannelManager.instance.isInteractive()) {
            //直播加载状态
            seatLayoutView.updateHeadMember(null)
            seatLayoutView.hideSeatList(true)
            LevelStyleHelper.hideViews(*arrayOf(actionView, waitingView))
            return
        }
        // A known live star who is not live yet (owner not ready, or not an active member) falls
        // back to the programme star card.
        if (liveMember != null) {
            if (!GroupStatusManager.getInstance().isOwnerReady ||
                !KuQunGroupMembersManager.getInstance().isActiveMember(liveMember.member_id)) {
                // 直播星 未在直播，显示节目明星的 头像昵称
                seatLayoutView.updateHeadMember(null)
                seatLayoutView.hideSeatList(true)
                updateStarSeat()
                return
            }
        }
        // Reached with a non-null member only when the owner is ready and the member is active.
        // The volume argument is 1 when the viewer does not follow the star and 0 when they do.
        if (liveMember != null && GroupStatusManager.getInstance().isOwnerReady) {
            showLiveSeat(true)
            seatLayoutView.updateHeadMember(liveMember)
            val notFollowed = !YSChannelManager.instance.isFollowing(liveMember.member_id)
            seatLayoutView.setHeadVolume(true, if (notFollowed) 1 else 0)
            return
        }
        // With no live star, the mode depends on the schedule: no programme and no plan gives the
        // empty state, no programme but a plan gives the poster, and any current programme gives
        // the star card.
        seatLayoutView.updateHeadMember(null)
        val program = YSChannelManager.instance.currentProgram
        val nextPlan = YSChannelManager.instance.nextPlanInfo
        if (program == null) {
            if (nextPlan == null) {
                showEmptyState()
            } else {
                showNextPlan()
            }
        } else {
            // 直播星 未开始，显示节目明星的 头像昵称
            seatLayoutView.hideSeatList(true)
            updateStarSeat()
        }
    }

    // 更新座位音量状态
    fun updateSeatState(uid: Long, volume: Int) {
        // The owner flag is true only for the current live id; other uids update the head volume
        // as non-owner.
        val isOwner = uid == YSChannelManager.instance.getLiveKugouId()
        seatLayoutView.setHeadVolume(isOwner, volume)
        // The anchor's volume restyles the button only while it shows a live-button state (tag 1
        // or 2): volume 0 selects the active style, tag 1, and any other value selects tag 2.
        if (uid == GroupStatusManager.getInstance().anchorId) {
            actionButton?.let {
                val tag = it.tag as Int
                if (tag == 1 || tag == 2) {
                    updateLiveButton(volume == 0)
                }
            }
        }
    }

    fun updateSeat(speaking: Boolean, uid: Long) {
        seatLayoutView.setHeadSpeaking(speaking, uid)
    }

    fun updateSeatByUser(uid: Long) {
        // Seat updates apply only while the channel is active and a live star id (> 0) exists;
        // otherwise they are dropped silently.
        if (!YSChannelManager.instance.isChannelActive()) return
        if (YSChannelManager.instance.getLiveKugouId() > 0) {
            seatLayoutView.updateSeatMember(uid)
        }
    }

    fun updateSeatName(newName: String, uid: Long) {
        if (!YSChannelManager.instance.isChannelActive()) return
        if (YSChannelManager.instance.getLiveKugouId() > 0) {
            seatLayoutView.updateSeatNickname(newName, uid)
        }
    }

    fun updateSeatLevel(uid: Long) {
        if (!YSChannelManager.instance.isChannelActive()) return
        if (YSChannelManager.instance.getLiveKugouId() > 0) {
            seatLayoutView.updateSeatAvatar(uid)
        }
    }

    // 播放状态
    fun setSeatStatus(playing: Int) {
        // Repaints only the inactive live button (tag 2) with the current theme colour; other
        // button states keep their background.
        if (!YSChannelManager.instance.isChannelActive()) return
        seatLayoutView.updateSeatVolume(playing)
        actionButton?.let {
            if (it.tag == 2) {
                val theme = KuQunThemeColors.getOfficialChannelColor(fragment.hostActivity)
                LevelStyleHelper.setBackgroundSolid(it, theme, 20f)
            }
        }
    }

    fun setDoubleLive(visible: Boolean) {
        doubleLiveView?.refreshLinkState(visible)
    }

    fun onChannelModeChanged(enabled: Boolean) {}

    /**
     * Shows the root and loads the seat list, and hides the action and waiting areas so only the
     * seats remain.
     */
    private fun showLiveSeat(forceInvalidate: Boolean) {
        rootView?.visibility = View.VISIBLE
        seatLayoutView.loadSeatList(true)
        LevelStyleHelper.hideViews(*arrayOf(actionView, waitingView))
    }

    /**
     * Common starting state for the poster and empty modes: root and action area visible, waiting
     * card and seat list hidden.
     */
    private fun resetViews() {
        LevelStyleHelper.showViews(*arrayOf(rootView, actionView))
        LevelStyleHelper.hideViews(*arrayOf(waitingView))
        seatLayoutView.hideSeatList(true)
    }

    // 下一次计划。海报
    private fun showNextPlan() {
        resetViews()
        LevelStyleHelper.showViews(*arrayOf(planTitleView, posterImage, planDivider))
        LevelStyleHelper.hideViews(*arrayOf(extraInfoView, emptyStateView))
        val nextPlan = YSChannelManager.instance.nextPlanInfo
        nextPlan?.let { plan ->
            if (roundedTransform == null) {
                val radius = SystemUtils.dpToPx(5f).toFloat()
                roundedTransform = RoundRectTransform(fragment.hostActivity, radius, radius)
            }
            // The !! calls require the layout to contain the poster view and the transform to
            // exist, which the lines above ensure for the transform.
            Glide.with(fragment).load(UrlUtil.formatImageUrl(plan.poster))
                .transform(roundedTransform!!).into(posterImage!!)
            KuqunUtilsCommon.loadImage(logoImage, UrlUtil.formatImageUrl(plan.userLogo), R.dimen.ys_channel_logo_default)
            // The nickname is cleared here and filled in the posted block below, after its maximum
            // width is known.
            nickNameView?.text = ""
            timeSlotView?.text = plan.timeSlot
            summaryView?.text = plan.summary
            programTitleView?.text = plan.summary
        }
        actionButton?.let {
            it.setText(R.string.ys_channel_next_plan_button)
            it.setTextColor(Color.WHITE)
            // Tag 3 makes a click on the button post a ChannelMarker event.
            it.setTag(3)
            LevelStyleHelper.setBackgroundSolid(
                it,
                fragment.hostActivity!!.resources.getColor(R.color.ys_channel_accent),
                20f
            )
            it.visibility = View.VISIBLE
        }
        // Posting defers the work until after layout, so the time-slot width is measured (0 before
        // layout). The nickname gets the remaining width: for example a 1080px screen at density 3
        // minus 525px (175dp) minus a 200px time slot leaves 355px. The plan is read again because
        // it can change before the posted block runs.
        timeSlotView?.post {
            val timeSlotWidth = timeSlotView?.width ?: 0
            nickNameView?.let {
                val totalWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(175f)
                it.maxWidth = totalWidth - timeSlotWidth
                val finalNextPlan = YSChannelManager.instance.nextPlanInfo
                finalNextPlan?.let { plan ->
                    it.text = plan.nickName
                }
            }
        }
        cardView?.let {
            val layoutParams = it.layoutParams
            if (layoutParams != null) {
                // Poster mode lets the card wrap its content, undoing the fixed height set by the
                // empty state.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // With tag 3 the whole action area also opens the channel marker, not just the button.
        actionView?.tag = 3
    }

    // 当前空状态
    private fun showEmptyState() {
        resetViews()
        LevelStyleHelper.hideViews(*arrayOf(planTitleView, posterImage, planDivider))
        LevelStyleHelper.showViews(*arrayOf(extraInfoView))
        emptyStateView?.visibility = View.VISIBLE
        programTitleView?.setText(R.string.ys_channel_no_program)
        // Being in the room selects the active button style (tag 1); otherwise it is the inactive
        // style (tag 2), unless the user is audience and the button is hidden.
        updateLiveButton(GroupStatusManager.getInstance().isInRoom)
        cardView?.let {
            val layoutParams = it.layoutParams
            if (layoutParams != null) {
                // The empty state uses a fixed card height from resources, which showNextPlan
                // resets to wrap content.
                layoutParams.height = fragment.hostActivity!!.resources
                    .getDimensionPixelSize(R.dimen.ys_channel_empty_card_height)
            }
        }
        // Tag 0 makes clicks on the action area do nothing in this mode.
        actionView?.tag = 0
    }

    /**
     * Shows the waiting card for the programme's star, used when no star is live yet.
     */
    private fun updateStarSeat() {
        rootView?.visibility = View.VISIBLE
        LevelStyleHelper.hideViews(*arrayOf(actionView))
        val programMember = getProgramMember()
        // With no programme star, centred placeholder texts are shown and the avatar is hidden.
        if (programMember == null) {
            nameView?.let {
                it.setText(R.string.ys_channel_no_star_name)
                it.gravity = Gravity.CENTER
                it.visibility = View.VISIBLE
            }
            stateView?.let {
                it.setText(R.string.ys_channel_no_star_state)
                it.gravity = Gravity.CENTER
            }
            avatarView?.visibility = View.GONE
        } else {
            KuqunUtils.loadImage(avatarView, programMember.img, R.dimen.ys_channel_avatar_default)
            val name = KuQunMemberHelper.getDisplayName(programMember)
            nameView?.text = name
            stateView?.setText(R.string.ys_channel_star_state)
            nameView?.gravity = Gravity.CENTER_VERTICAL
            stateView?.gravity = Gravity.CENTER_VERTICAL
            // An empty display name hides the name row rather than showing a blank line.
            nameView?.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
            avatarView?.visibility = View.VISIBLE
        }
        waitingView?.visibility = View.VISIBLE
        LevelStyleHelper.hideViews(*arrayOf(actionView))
        // Painted on every call, so the waiting card keeps its gradient whichever branch ran
        // above.
        LevelStyleHelper.setBackgroundGradient(
            waitingView, 3,
            intArrayOf(0xFF1E1E30.toInt(), 0xFF272C40.toInt()), 10f
        )
    }

    private fun updateLiveButton(canAction: Boolean) {
        actionButton?.let {
            val memberManager = KuQunGroupMembersManager.getInstance()
            // Audience members never see the button; their tag is left unchanged, so a stale tag
            // can still reach updateSeatState or onClick.
            if (memberManager.isAudience()) {
                it.visibility = View.GONE
            } else {
                if (canAction) {
                    it.setText(R.string.ys_channel_live_button_active)
                    it.setTextColor(fragment.hostActivity!!.resources.getColor(R.color.ys_channel_button_text))
                    LevelStyleHelper.setBackgroundSolid(
                        it,
                        fragment.hostActivity!!.resources.getColor(R.color.ys_channel_border),
                        20f
                    )
                    it.tag = 1
                } else {
                    it.setText(R.string.ys_channel_live_button_inactive)
                    it.setTextColor(Color.WHITE)
                    it.tag = 2
                    val theme = KuQunThemeColors.getOfficialChannelColor(fragment.hostActivity)
                    LevelStyleHelper.setBackgroundSolid(it, theme, 20f)
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    // 直播成员
    private fun getLiveMember(): KuQunMember? {
        val starInfo = YSChannelManager.instance.liveStarInfo
        // Returns null when there is no star info or the id is not positive. A star missing from
        // the member list gets a stand-alone member built from the star info.
        if (starInfo == null || starInfo.kugouId <= 0) return null
        val member = KuQunMemberHelper.getMember(starInfo.kugouId)
        if (member == null) {
            return KuQunMember(starInfo.kugouId).apply {
                nick_name = starInfo.nickName
                // The logo URL is normalised here, while getProgramMember copies its logo
                // unchanged.
                img = ImageUrls.normalizeUrl(starInfo.userLogo)
            }
        }
        return member
    }

    // 节目明星
    private fun getProgramMember(): KuQunMember? {
        val program = YSChannelManager.instance.currentProgram
        var member: KuQunMember? = null
        if (program != null && program.starInfo != null) {
            val starInfo = program.starInfo!!
            // A non-positive programme star id yields null, so updateStarSeat shows the no-star
            // placeholder.
            if (starInfo.kugouId <= 0L) return null
            member = KuQunMemberHelper.getMember(starInfo.kugouId)
            if (member == null) {
                member = KuQunMember(starInfo.kugouId)
                member.nick_name = starInfo.nickName
                member.img = starInfo.userLogo
            }
        }
        return member
    }

    override fun onClick(v: View) {
        // Both clickable views always carry an Int tag, set in initViews and replaced by the mode
        // methods.
        val action = v.tag as Int
        when (v.id) {
            R.id.ys_channel_action_button -> {
                when (action) {
                    1 -> {
                        // Stops without acting when the network check fails; the check call itself
                        // shows the toast.
                        if (!NetworkUtils.checkNetworkWithToast(fragment.hostActivity)) return
                        val adminMember = KuQunMemberHelper.findAdminMember()
                        // Tag 1 starts a subscription using the admin member found in the member
                        // list.
                        KuqunChatHeadPresenter.createUnfollowSubscriptionWithText(adminMember, null, "订阅")
                    }
                    // Tag 2 forwards a follow of the current anchor with type 5.
                    2 -> fragment.forwardFollowWithType(GroupStatusManager.getInstance().anchorId, 5)
                    3 -> EventBus.getDefault().post(ChannelMarker())
                }
            }
            R.id.ys_channel_action -> {
                // The action area reacts only to tag 3; tags 0–2 on it are ignored.
                if (action == 3) {
                    EventBus.getDefault().post(ChannelMarker())
                }
            }
        }
    }

    private fun initViews() {
        val layoutInflater = LayoutInflater.from(fragment.hostActivity)
        // Inflated without a parent, so its layout params come from the addView call below: full
        // width and a fixed height from resources.
        rootView = layoutInflater.inflate(R.layout.ys_channel_view, null, false)
        rootView?.let {
            waitingView = it.findViewById(R.id.ys_channel_waiting)
            avatarView = it.findViewById(R.id.ys_channel_avatar)
            nameView = it.findViewById(R.id.ys_channel_name)
            stateView = it.findViewById(R.id.ys_channel_state)
            actionView = it.findViewById(R.id.ys_channel_action)
            emptyStateView = it.findViewById(R.id.ys_channel_empty_state)
            programTitleView = it.findViewById(R.id.ys_channel_program_title)
            actionButton = it.findViewById(R.id.ys_channel_action_button)
            cardView = it.findViewById(R.id.ys_channel_card)
            planTitleView = it.findViewById(R.id.ys_channel_plan_title)
            posterImage = it.findViewById(R.id.ys_channel_poster)
            planDivider = it.findViewById(R.id.ys_channel_plan_divider)
            logoImage = it.findViewById(R.id.ys_channel_logo)
            nickNameView = it.findViewById(R.id.ys_channel_nickname)
            timeSlotView = it.findViewById(R.id.ys_channel_time_slot)
            summaryView = it.findViewById(R.id.ys_channel_summary)
            extraInfoView = it.findViewById(R.id.ys_channel_extra_info)
            parentView.addView(
                it, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    fragment.resources.getDimensionPixelSize(R.dimen.ys_channel_view_height)
                )
            )
            // Created after the channel root is added, using the same parent.
            seatLayoutView = NewSingleLiveView(fragment, presenter, parentView, true)
            // 卡片
            LevelStyleHelper.setBackgroundStroked(
                cardView,
                fragment.resources.getColor(R.color.ys_channel_card_background),
                10f,
                fragment.resources.getColor(R.color.ys_channel_border),
                1f
            )
            LevelStyleHelper.setBackgroundStroked(
                actionView,
                fragment.resources.getColor(R.color.ys_channel_accent),
                15f,
                fragment.resources.getColor(R.color.ys_channel_accent),
                1f
            )
            // Starting both tags at 0 makes clicks do nothing until a mode method sets a real
            // action.
            actionButton?.tag = 0
            actionView?.tag = 0
            actionButton?.setOnClickListener(this)
            actionView?.setOnClickListener(this)
        }
    }

}
