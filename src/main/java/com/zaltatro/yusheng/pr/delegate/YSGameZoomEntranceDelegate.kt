/*
 * Runs the game entrance panel in a chat fragment. The panel switches between an expanded state
 * (collapse button and play icon shown) and a collapsed state (expand button and up to four member
 * avatars shown), with a 200 ms slide-and-fade between the two buttons. setView must run first: it
 * inflates a ViewStub if needed and binds the views, including a pulse ring taken from the
 * fragment's layout. show starts the pulse and reports a show event only on the first call after
 * creation or onDestroy. Every state change notifies ExpandListener first, redraws from
 * PrGameInfoProvider, then posts an EventBus event.
 */
package com.zaltatro.yusheng.pr.delegate

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunEventStats
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.utils.expandClick
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.yusheng.base.AbsYSViewDelegate
import com.zaltatro.yusheng.partyroom.adapter.MemberAdapter
import com.zaltatro.yusheng.pr.util.PrGameInfoProvider
import de.greenrobot.event.EventBus

/**
 * 游戏入口
 */
class YSGameZoomEntranceDelegate(
    fragment: KuQunChatFragment,
    private val contentView: View
) : AbsYSViewDelegate(fragment, contentView), View.OnClickListener {

    /**
     * In collapse, expand and hide, this is called before the view state changes.
     */
    interface ExpandListener {
        fun onExpandChanged(expanded: Boolean)
    }

    companion object

    private var expandButton: View? = null
    private var collapseButton: View? = null
    private var playIcon: ImageView? = null
    private var playNameText: TextView? = null
    private var membersRecycler: KuqunRecyclerView? = null
    private var pulseView: View? = null

    private var membersAdapter: MemberAdapter? = null
    private var listener: ExpandListener? = null
    /**
     * Starts expanded, so hide only restores and reports state after the user has collapsed the
     * panel.
     */
    private var expanded = true
    /**
     * 20 dp converted to pixels, used as the vertical slide offset in both directions.
     */
    private val translationDistance = SystemUtils.dpToPx(context, 20f)
    /**
     * Gates the pulse and the show report so they fire once. onDestroy sets it back so the next
     * show repeats them.
     */
    private var needsInit = true

    override fun getLogTag(): String = "YSGameZoomEnterDelegate"

    fun setListener(listener: ExpandListener?) {
        this.listener = listener
    }

    override fun setView(view: View?) {
        // The inflated layout replaces the stub as this delegate's view. A null view leaves every
        // bound field unset, because bindViews returns early.
        this.view = if (view is ViewStub) view.inflate() else view
        bindViews(this.view)
    }

    override fun onDestroy() {
        super.onDestroy()
        needsInit = true
        stopPulse()
    }

    fun show() {
        view?.isVisible = true
        if (needsInit) {
            needsInit = false
            startPulse()
            KuQunEventStats.reportGamingButtonShow()
        }
    }

    /**
     * If collapsed, the panel is put back to expanded without animation, so the next show starts
     * expanded. The pulse is stopped on every call.
     */
    fun hide() {
        view?.isVisible = false
        if (!expanded) {
            listener?.onExpandChanged(true)
            applyExpandState(true, false)
        }
        stopPulse()
    }

    /**
     * Does not notify the listener, but still redraws and posts the expand event.
     */
    fun setExpanded(expanded: Boolean) {
        applyExpandState(expanded, false)
    }

    private fun bindViews(target: View?) {
        if (target == null) return

        expandButton = target.findViewById(KuqunResources.IdRes.game_zoom_expand_button)
        collapseButton = target.findViewById(KuqunResources.IdRes.game_zoom_collapse_button)
        playIcon = target.findViewById(KuqunResources.IdRes.game_zoom_play_icon)
        playNameText = target.findViewById(KuqunResources.IdRes.game_zoom_play_name)

        collapseButton?.let {
            expandClick(it, SystemUtils.dpToPx(context, 20f), SystemUtils.dpToPx(context, 10f))
        }
        expandButton?.let {
            expandClick(it, SystemUtils.dpToPx(context, 20f), SystemUtils.dpToPx(context, 10f))
        }

        collapseButton?.setOnClickListener(this)
        expandButton?.setOnClickListener(this)

        membersRecycler = target.findViewById(KuqunResources.IdRes.game_zoom_member_list)
        membersAdapter = MemberAdapter(context)
        membersRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        membersRecycler?.adapter = membersAdapter
        // The avatar list is filled from the seats at bind time. Afterwards it is refreshed only
        // when the panel collapses.
        membersAdapter?.setMembers(displayMembers)
        membersAdapter?.listener = object : MemberAdapter.OnMemberClickListener {
            override fun onMemberClick(member: KuQunMember) {
                expand()
            }
        }

        // 呼吸圈取自 fragment 的布局
        pulseView = fragment.findViewById(KuqunResources.IdRes.game_zoom_pulse_view)
        // Gives the pulse ring a rounded outline: 10 dp corner radius and a 1 dp stroke in the
        // pulse stroke colour.
        pulseView?.let {
            it.background = DrawableBuilder2()
                .setColor(0)
                .setCornerRadius(SystemUtils.dpToPx(context, 10f).toFloat())
                .setStroke(
                    SystemUtils.dpToPx(context, 1f),
                    context.resources.getColor(KuqunResources.ColorIds.game_zoom_pulse_stroke)
                )
                .build()
        }
    }

    /**
     * The flag must be set first because updateGameInfo and postExpandEvent both read it.
     */
    private fun applyExpandState(expand: Boolean, animate: Boolean) {
        expanded = expand
        updateGameInfo(PrGameInfoProvider.getInfo(), animate)
        postExpandEvent()
    }

    private fun updateGameInfo(gameInfo: PrCommonGameInfoEntity?, animate: Boolean) {
        // With no game info, no view changes. The flag is already updated, and the event is still
        // posted by the caller.
        if (gameInfo == null) return

        if (expanded) {
            // Expanding with animation: the expand button fades while moving from 0 to -20 dp. The
            // collapse button rises from +20 dp to 0.
            if (animate) {
                animateOut(expandButton, true)
                animateIn(collapseButton, true)
            } else {
                resetTransform(expandButton)
                resetTransform(collapseButton)
                expandButton?.isGone = true
                collapseButton?.isGone = false
            }
            playIcon?.isVisible = true
        } else {
            // Avatars are reloaded from the current seats each time the panel collapses.
            membersAdapter?.setMembers(displayMembers)
            if (animate) {
                animateOut(collapseButton, false)
                animateIn(expandButton, false)
            } else {
                resetTransform(expandButton)
                resetTransform(collapseButton)
                collapseButton?.isGone = true
                expandButton?.isGone = false
            }
            playIcon?.isGone = true
        }

        // The label and icon are refreshed in both states. The icon loads even while it is hidden.
        playNameText?.text = "在玩 ${gameInfo.playName}"
        playIcon?.let {
            ImageLoader.with2(context)
                .buildRequest(gameInfo.playIcon)
                .placeholder(KuqunResources.DrawableRes.game_icon_placeholder)
                .into(it)
        }
    }

    private fun postExpandEvent() {
        if (expanded) {
            // When collapsed, whatever buildCustomSkin returns is posted; if it returns null,
            // nothing is posted.
            EventBus.getDefault().post(IntFlagEvent(3, false))
        } else {
            GroupStatusManager.getInstance().buildCustomSkin()?.let { event ->
                EventBus.getDefault().post(event)
            }
        }
    }

    private fun collapse() {
        // Any user toggle stops the pulse. It returns only through show after onDestroy has reset
        // needsInit.
        listener?.onExpandChanged(false)
        applyExpandState(false, true)
        stopPulse()
    }

    private fun expand() {
        listener?.onExpandChanged(true)
        applyExpandState(true, true)
        stopPulse()
    }

    /**
     * Makes the view visible at alpha 0, offset +20 dp (below) or -20 dp (above), then animates it
     * to its resting place in 200 ms.
     */
    private fun animateIn(target: View?, fromBelow: Boolean) {
        if (target == null) return

        target.isVisible = true
        target.alpha = 0f
        target.translationY = if (fromBelow) translationDistance.toFloat() else -translationDistance.toFloat()
        target.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(200L)
            .start()
    }

    /**
     * Moves in the opposite direction to animateIn for the same flag. When the animation ends,
     * HideViewRunnable sets the view to GONE.
     */
    private fun animateOut(target: View?, fromBelow: Boolean) {
        if (target == null) return

        val targetY = if (fromBelow) -translationDistance.toFloat() else translationDistance.toFloat()
        target.alpha = 1f
        target.translationY = 0f
        target.animate()
            .alpha(0f)
            .translationY(targetY)
            .setDuration(200L)
            .withEndAction(HideViewRunnable(target))
            .start()
    }

    /**
     * Restores resting alpha and offset so a view left mid-animation looks normal when visibility
     * is switched directly.
     */
    fun resetTransform(target: View?) {
        target?.apply {
            alpha = 1f
            translationY = 0f
        }
    }

    private fun startPulse() {
        pulseView?.apply {
            isVisible = true
            // The three keyframes are spaced evenly in time. In the first second the ring scales 1
            // to 1.2 and fades 1 to 0, then it holds for the second second, and the 2 s cycle
            // repeats forever.
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.2f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f)
            ).apply {
                duration = 2000L
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
            }
            // The animator is kept in the view's tag so stopPulse can find and cancel it. Each
            // start replaces the previous tag.
            tag = animator
            animator.start()
        }
    }

    private fun stopPulse() {
        pulseView?.let {
            // If the tag holds no ObjectAnimator, only the view is hidden.
            it.isGone = true
            (it.tag as? ObjectAnimator)?.cancel()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the collapse click is reported to stats.
            KuqunResources.IdRes.game_zoom_collapse_button -> {
                collapse()
                KuQunEventStats.reportGamingButtonClick()
            }

            KuqunResources.IdRes.game_zoom_expand_button -> {
                // In live mode 3, the link window is enabled before the panel expands.
                if (GroupStatusManager.getInstance().isLiveMode3) {
                    fragment?.linkLiveDelegate?.setLinkWindowEnabled(true)
                }
                expand()
            }
        }
    }

    // 麦位上的前 4 名成员；没有时退回 hostMember
    private val displayMembers: MutableList<KuQunMember>
        get() {
            val members = mutableListOf<KuQunMember>()
            val groupMembersManager = KuQunGroupMembersManager.getInstance()
            val seats = groupMembersManager.seats
            if (seats != null) {
                // Seats are scanned in order and empty seats are skipped, so the four can come
                // from later seats. For example, seats [A, empty, B] give [A, B]. Each read builds
                // a new list.
                for (seat: KuQunMultiLiveSeatInfo? in seats) {
                    if (members.size >= 4) {
                        break
                    }
                    val member = seat?.member
                    if (member != null) {
                        members.add(member)
                    }
                }
            }
            if (members.isEmpty()) {
                KuQunGroupMembersManager.getInstance().hostMember?.let(members::add)
            }
            return members
        }

    /**
     * Runs as the end action of animateOut, so the view disappears only after its fade finishes.
     */
    private class HideViewRunnable(
        private val targetView: View
    ) : Runnable {
        override fun run() {
            targetView.isGone = true
        }
    }
}
