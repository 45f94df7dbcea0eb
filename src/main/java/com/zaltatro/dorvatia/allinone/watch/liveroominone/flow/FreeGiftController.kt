/*
 * Runs a live-room free-gift flow. It loads a target user and the viewer's gift list, then moves
 * through numbered states that schedule a popup request, show a notice card in a suspended panel,
 * and swap an avatar entry for a gift bubble. Data enters through fetchTargetUser, which stores
 * the target in FreeGiftManager and calls loadGiftList, and that result picks the starting state
 * through updateState. FreeGiftManager holds the shared data (target user, counters, one-shot
 * flags, countdown progress), and a full countdown seen in onShow reports the gift and advances to
 * state 3 or 4. setPanel must be called before any notice can appear, and reset cancels both
 * delayed tasks and releases the manager.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.IndexEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.ReportEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.TargetUserEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.listener.FlowListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.request.FreeGiftRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.BottomGiftImageView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.FaStrokeCircleProgressBar
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable
import com.zaltatro.dorvatia.utils.HandlerUtils

/**
 * Extends the resettable media delegate so that destroy also clears the flow. bindViews registers
 * it as a FreeGiftManager listener.
 */
class FreeGiftController(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom), FlowListener {
    /**
     * Host for the notice card. While it is null, createGiftView still builds and binds the card
     * but never shows it, and displayFreeGift does nothing.
     */
    private var panel: SuspendWidgetDelegate2? = null
    /**
     * Holds the last value passed to updateState; reset puts it back to 0.
     */
    private var state = 0

    /**
     * Countdown drawable behind the notice's close control. It is recreated for every notice, and
     * when it ends it calls displayFreeGift(true).
     */
    private var progressDrawable: LoadingCancelDrawable? = null
    /**
     * Inflated once and reused for every later notice; each call to createGiftView only rebinds
     * its content.
     */
    private var freeGiftView: View? = null
    private var targetView: View? = null
    private var avatarView: View? = null
    private var giftImageView: BottomGiftImageView? = null
    /**
     * Gift bubble, inflated from a ViewStub on first use. It stays null until the entrance
     * animation is first allowed, so the animations before that work on null targets.
     */
    private var bubbleView: View? = null
    private var iconImageView: BottomIconImageView? = null
    /**
     * Receives FreeGiftManager.progress on each onShow call, but only after the bubble has been
     * inflated.
     */
    private var progressBar: FaStrokeCircleProgressBar? = null
    /**
     * Queued in state 1 after the trigger delay. On a successful popup request it sets the target
     * status to 1, shows the start notice with id 0 and moves to state 2. With status at 1, a
     * later loadGiftList goes to state 2 or 5 instead of queuing this task again.
     */
    private val fetchTask = Runnable {
        FreeGiftRequest.requestPopup(activity, object : ResponseCallback<String> {
            override fun onSuccess(response: NetResponse<String>) {
                val target = FreeGiftManager.targetUser
                target?.status = 1
                createGiftView(
                    0,
                    FreeGiftManager.targetUser?.barImg,
                    FreeGiftManager.targetUser?.startText,
                    "去看看",
                    ""
                )
                FreeGiftManager.startCountDown()
                updateState(2)
                FreeGiftManager.notifyStateChanged()
            }

            // A failed popup leaves the flow in state 1 with nothing rescheduled.
            override fun onFailure(response: NetResponse<String>) {}
        })
    }
    /**
     * Posted when the bubble appears and delayed by the bar show time, to animate back from the
     * bubble to the avatar.
     */
    private val pollTask = Runnable {
        handleVisibility(false)
    }

    fun setPanel(panel: SuspendWidgetDelegate2?) {
        this.panel = panel
    }

    /**
     * Does nothing unless free gifts are enabled and the user is logged in.
     */
    fun refreshTarget() {
        fetchTargetUser()
    }

    fun resetFlow() {
        reset()
    }

    /**
     * Runs only when free gifts are enabled and the user is logged in; otherwise nothing is bound
     * or requested. A null target resets the whole flow. Network errors and failures are ignored
     * and leave the previously stored target in place.
     */
    private fun fetchTargetUser() {
        if (FreeGiftManager.isFreeGiftEnabled() && GlobalUser.isLogin()) {
            // Binding first makes targetView available to showDoneToast and registers this
            // controller with FreeGiftManager before any response arrives.
            bindViews()
            FreeGiftRequest.requestTargetUser(
                getHostActivity(),
                object : NetworkCallbacks.ObjectCallback<TargetUserEntity>() {
                    fun onTargetUserLoaded(entity: TargetUserEntity?) {
                        FreeGiftManager.targetUser = entity
                        if (entity == null) {
                            updateState(0)
                            return
                        }
                        loadGiftList()
                    }

                    override fun onNetworkError() {}

                    override fun onFail(errorCode: Int?, errorMessage: String?) {}

                    override fun onSuccess(data: TargetUserEntity?) {
                        onTargetUserLoaded(data)
                    }
                })
        }
    }

    private fun bindViews() {
        targetView = rootView2?.findViewById(R.id.free_gift_target)
        FreeGiftManager.addListener(this)
    }

    /**
     * Applies a flow state. 0 resets everything. 1 queues fetchTask after the trigger delay,
     * removing any pending copy so only one is queued. 2 starts the countdown. 3 shows a received
     * notice and restarts the countdown for the next gift. 4 shows the same notice and resets the
     * manager. 5 only resets the manager. Any other value is stored and does nothing else.
     */
    private fun updateState(c: Int) {
        state = c
        when (c) {
            0 -> reset()
            1 -> {
                HandlerUtils.removeCallbacks(fetchTask)
                HandlerUtils.postDelayed(fetchTask, FreeGiftManager.getTriggerDelayMillis())
            }

            2 -> FreeGiftManager.startCountDown()
            3 -> {
                createGiftView(
                    FreeGiftManager.targetUser?.receiveNum ?: 0,
                    FreeGiftManager.targetUser?.barImg,
                    FreeGiftManager.targetUser?.receiveText,
                    "去看看",
                    ""
                )
                FreeGiftManager.startCountDown()
            }

            4 -> {
                createGiftView(
                    FreeGiftManager.targetUser?.receiveNum ?: 0,
                    FreeGiftManager.targetUser?.barImg,
                    FreeGiftManager.targetUser?.receiveText,
                    "去看看",
                    ""
                )
                // Unlike state 3, no countdown follows, so this notice ends the sequence of
                // received gifts.
                FreeGiftManager.reset()
            }

            5 -> FreeGiftManager.reset()
        }
    }

    /**
     * Showing happens only when the trigger is ready and the entrance flag is not yet set. It then
     * binds the bubble views, loads the gift icon, animates from avatar to bubble, sets the flag
     * and arms pollTask to reverse the animation. Hiding runs the reverse animation
     * unconditionally.
     */
    private fun handleVisibility(visible: Boolean) {
        if (visible) {
            if (FreeGiftManager.isTriggerReady() && !FreeGiftManager.isEntranceAnimationShown()) {
                initBubbleViews()
                loadGiftImage()
                updateNightMode()
                animateTransition(true)
                FreeGiftManager.markEntranceAnimationShown()
                HandlerUtils.removeCallbacks(pollTask)
                // The bar show time is in seconds. For example, a value of 5 gives a 5000 ms delay
                // before pollTask runs.
                HandlerUtils.postDelayed(pollTask, FreeGiftManager.getBarShowTime() * 1000L)
            }
        } else {
            animateTransition(false)
        }
    }

    /**
     * Cross-fades the bubble and the avatar over 300 ms, with all six animators running in
     * parallel. Both views are made visible at the start so both are seen during the fade. The end
     * listener then hides whichever view faded out.
     */
    private fun animateTransition(toBubble: Boolean) {
        val animSet = AnimatorSet().apply {
            duration = 300
            addListener(object : AnimUtils.SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    bubbleView?.visibility = android.view.View.VISIBLE
                    avatarView?.visibility = android.view.View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (toBubble) {
                        bubbleView?.visibility = android.view.View.VISIBLE
                        avatarView?.visibility = android.view.View.GONE
                    } else {
                        bubbleView?.visibility = android.view.View.GONE
                        avatarView?.visibility = android.view.View.VISIBLE
                    }
                }
            })
        }
        val scaleXIn: ObjectAnimator?
        val scaleYIn: ObjectAnimator?
        val alphaIn: ObjectAnimator?
        val scaleXOut: ObjectAnimator?
        val scaleYOut: ObjectAnimator?
        val alphaOut: ObjectAnimator?
        if (toBubble) {
            scaleXIn = ObjectAnimator.ofFloat(bubbleView, "scaleX", 0.5f, 1f)
            scaleYIn = ObjectAnimator.ofFloat(bubbleView, "scaleY", 0.5f, 1f)
            alphaIn = ObjectAnimator.ofFloat(bubbleView, "alpha", 0f, 1f)
            scaleXOut = ObjectAnimator.ofFloat(avatarView, "scaleX", 1f, 0.5f)
            scaleYOut = ObjectAnimator.ofFloat(avatarView, "scaleY", 1f, 0.5f)
            alphaOut = ObjectAnimator.ofFloat(avatarView, "alpha", 1f, 0f)
        } else {
            // On the way out, the bubble first swells to 1.16 and then shrinks to 0.5 while it
            // fades, as the avatar grows back from 0.5 to full size.
            scaleXIn = ObjectAnimator.ofFloat(bubbleView, "scaleX", 1f, 1.16f, 0.5f)
            scaleYIn = ObjectAnimator.ofFloat(bubbleView, "scaleY", 1f, 1.16f, 0.5f)
            alphaIn = ObjectAnimator.ofFloat(bubbleView, "alpha", 1f, 0f)
            scaleXOut = ObjectAnimator.ofFloat(avatarView, "scaleX", 0.5f, 1f)
            scaleYOut = ObjectAnimator.ofFloat(avatarView, "scaleY", 0.5f, 1f)
            alphaOut = ObjectAnimator.ofFloat(avatarView, "alpha", 0f, 1f)
        }
        animSet.playTogether(scaleXIn, scaleYIn, alphaIn, scaleXOut, scaleYOut, alphaOut)
        animSet.start()
    }

    /**
     * The bubbleView == null guard makes the lookups and the stub inflation happen once. The first
     * lookup returns the ViewStub itself, which is then replaced by its inflated layout.
     */
    private fun initBubbleViews() {
        if (bubbleView == null) {
            bubbleView = rootView2?.findViewById(R.id.free_gift_bubble_stub)
            if (bubbleView is ViewStub) {
                bubbleView = (bubbleView as ViewStub).inflate()
            }
            targetView = rootView2?.findViewById(R.id.free_gift_target)
            avatarView = rootView2?.findViewById(R.id.free_gift_avatar)
            giftImageView = rootView2?.findViewById(R.id.bottom_gift_image)
            iconImageView = bubbleView?.findViewById(R.id.free_gift_bubble_icon)
            progressBar = bubbleView?.findViewById(R.id.free_gift_bubble_progress)
            // Tapping the bubble icon acts like tapping the bottom gift button.
            iconImageView?.setOnClickListener(View.OnClickListener { giftImageView?.performClick() })
        }
    }

    /**
     * Loads the target gift's image into the bubble icon at a 34 dp square, using the same
     * placeholder drawable for loading and as the fallback.
     */
    private fun loadGiftImage() {
        bubbleView?.visibility = android.view.View.VISIBLE
        updateNightMode()
        val radius: Int = DisplayUtils.dp2px(getContext(), 34f)
        ImageLoader.with(getContext())
            .load(FreeGiftManager.targetUser?.gift?.img)
            .placeholder(R.drawable.free_gift_placeholder)
            .fallback(R.drawable.free_gift_placeholder)
            .dontAnimate()
            .targetSize(radius, radius)
            .into(iconImageView)
    }

    /**
     * Switches the bubble icon between night and day styling; does nothing before the icon is
     * bound.
     */
    private fun updateNightMode() {
        if (com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager.getInstance().isNightMode()) {
            if (iconImageView != null) {
                iconImageView?.applyNightStyle()
            }
        } else if (iconImageView != null) {
            iconImageView?.applyDayStyle()
        }
    }

    /**
     * Shows a notice card and returns whether it did. Once the user has closed a notice, the close
     * flag makes every later call return false without touching any view. The id becomes the view
     * tag used for show reporting and also the value sent in click reports. It is 0 for the start
     * notice, the receive count for received notices, and -1 for the expiry notice.
     */
    private fun createGiftView(
        id: Int,
        url: String?,
        content: String?,
        extra: String?,
        cutImage: String?
    ): Boolean {
        if (FreeGiftManager.isCloseNoticeShown()) {
            return false
        }
        if (freeGiftView == null) {
            freeGiftView =
                LayoutInflater.from(getContext()).inflate(R.layout.free_gift_notice, null as ViewGroup?)
        }
        val iconView: ImageView? = freeGiftView?.findViewById(R.id.free_gift_notice_icon)
        val contentView: TextView? = freeGiftView?.findViewById(R.id.free_gift_notice_text)
        val actionView: TextView? = freeGiftView?.findViewById(R.id.free_gift_notice_action)
        val bgView: View? = freeGiftView?.findViewById(R.id.free_gift_notice_close)
        ImageLoader.with(getContext())
            .load(url ?: "")
            .placeholder(R.drawable.free_gift_notice_placeholder)
            .setRadius(DisplayUtils.dp2px(getContext(), 4f))
            .into(iconView)
        contentView?.text = content ?: ""
        contentView?.textSize = 12f
        actionView?.text = extra ?: ""
        actionView?.isEnabled = true
        actionView?.setOnClickListener(GiftClickListener(extra, id))
        // When the 8-second countdown finishes, the card is hidden with flag true and the bubble
        // entrance is attempted.
        val progressCallback: LoadingCancelDrawable.ProgressCallback =
            object : LoadingCancelDrawable.ProgressCallback {
                override fun onEnd() {
                    displayFreeGift(true)
                }

                override fun onStart() {}
            }
        // A fresh drawable is created per notice. Its progress is started later by the
        // ViewTipShowEvent handler, not here.
        progressDrawable = LoadingCancelDrawable(progressCallback)
        progressDrawable?.progressDuration = 8000L
        bgView?.background = progressDrawable
        // Clicks are throttled. Closing reports action "2" with the notice id, sets the flag that
        // blocks all later notices, and hides the card with flag false.
        bgView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.isClickAllowed()) {
                    return
                }
                FreeGiftManager.reportTargetClick("2", id.toString())
                FreeGiftManager.markCloseNoticeShown()
                displayFreeGift(false)
            }
        })
        freeGiftView?.tag = id
        // Shown under the key "FreeGift" with a 50 dp value. The same key is matched in the
        // ViewTipShowEvent handler, which starts the countdown.
        if (panel != null) {
            panel?.showView(freeGiftView, "FreeGift", DisplayUtils.dp2px(
                panel?.getContext()!!, 50f
            ), true)
        }
        return true
    }

    /**
     * Without a panel, all of this is skipped. Otherwise it tries the bubble entrance, hands the
     * panel the target view, and hides the card.
     */
    private fun displayFreeGift(flag: Boolean) {
        if (panel != null) {
            handleVisibility(true)
            panel?.setFreeGiftView(targetView)
            panel?.hideView(freeGiftView, flag)
        }
    }

    /**
     * Recolors the notice card each time the panel reports it shown. The alternate palette applies
     * when either forced light mode or night mode is on, and the default palette applies
     * otherwise. The bar and the action button get fresh 12 dp rounded backgrounds, and the
     * countdown drawable gets new track and fill colors.
     */
    private fun applyTheme() {
        if (freeGiftView == null) {
            return
        }
        val isForceLight = LiveRoomInOneStaticCache.isForceLightMode()
        val isBlue = isForceLight || NightModeManager.getInstance().isNightMode()

        freeGiftView?.findViewById<TextView>(R.id.free_gift_notice_text)?.setTextColor(
            ContextCompat.getColor(
                getContext(),
                if (isBlue) R.color.free_gift_contrast else R.color.free_gift_text_default
            )
        )

        // In the alternate palette the bar takes the alternate color and the text takes the
        // contrast color. In the default palette the bar itself takes the contrast color.
        freeGiftView?.findViewById<View>(R.id.free_gift_notice_bar)?.let { bar ->
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            drawable.cornerRadius = DisplayUtil.dpToPx(12f)
            val colorResId = if (isBlue) R.color.free_gift_bar_alt else R.color.free_gift_contrast
            drawable.setColor(AppFacade.getApplication().resources.getColor(colorResId))
            bar.background = drawable
        }

        freeGiftView?.findViewById<TextView>(R.id.free_gift_notice_action)?.let { content ->
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            drawable.cornerRadius = DisplayUtil.dpToPx(12f)
            val colorResId = if (isBlue) R.color.free_gift_contrast else R.color.free_gift_action_default
            drawable.setColor(AppFacade.getApplication().resources.getColor(colorResId))
            content.background = drawable
        }

        progressDrawable?.let {
            it.progressBgColor = (
                ContextCompat.getColor(
                    getContext(),
                    if (isBlue) R.color.free_gift_progress_track_alt else R.color.free_gift_progress_track_default
                )
            )
            it.progressColor = (
                ContextCompat.getColor(
                    getContext(),
                    if (isBlue) R.color.free_gift_contrast else R.color.free_gift_progress_default
                )
            )
        }
    }

    /**
     * Reacts only to visible tips keyed "FreeGift" and ignores everything once the activity is
     * unavailable. It reports a show with the tag set in createGiftView, for example "-1" for the
     * expiry notice. It then starts the countdown drawable and applies the theme.
     */
    fun onEventMainThread(event: ViewTipShowEvent?) {
        if (isActivityUnavailable) {
            return
        }
        if (event != null && event.view != null
            && event.visible && TextUtils.equals("FreeGift", event.text)
        ) {
            val view = event.view
            if (view != null) {
                val tag = view.tag
                if (tag != null && tag is Int) {
                    FreeGiftManager.reportTargetShow(tag.toString())
                }
            }
            if (progressDrawable != null) {
                progressDrawable?.startProgress()
            }
            applyTheme()
        }
    }

    /**
     * On index 1 while the trigger is ready, re-reads the free gift's count from the storehouse
     * cache. The lookup is by id or by item id, depending on the storage flag. If every free gift
     * was received and none remain (entry missing or count 0), the done tip shows once per flag.
     * The count is stored either way, as 0 when the entry is missing.
     */
    fun onEventMainThread(event: IndexEvent?) {
        if (event != null && FreeGiftManager.isTriggerReady() && event.index == 1) {
            var gift: GiftListInfo.GiftList? = null
            val storehouseGiftCache: GiftStoreCache = GiftStoreCache.getInstance()
            if (FAConstant.isStorageGiftEnabled()) {
                gift = storehouseGiftCache.getStorehouseGiftById(FreeGiftManager.getGift().giftId)
            } else {
                gift =
                    storehouseGiftCache.getStorehouseGiftByItemId(FreeGiftManager.getGift().giftId)
            }
            if (FreeGiftManager.isAllReceived() && (!FreeGiftManager.isAllSentTipShown() && (gift == null || gift.num <= 0))) {
                showDoneToast()
                FreeGiftManager.markAllSentTipShown()
            }
            FreeGiftManager.setReceivedGiftCount(if (gift != null) gift.num else 0)
        }
    }

    /**
     * Posted to the target view's queue. It builds an urgent 3-second tip anchored to that view
     * and sends it on the event bus wrapped in a BgCallbackEvent. Nothing happens while targetView
     * is unbound.
     */
    private fun showDoneToast() {
        if (targetView != null) {
            targetView?.post(Runnable {
                val entity =
                    MoreTabTipsDelegate.TipEntity()
                entity.type = 1
                entity.text = "免费礼物已送完，去试试其他礼物吧!"
                entity.displayMs = 3000L
                entity.anchorView = targetView
                entity.urgent = true
                val event = BgCallbackEvent(entity)
                FxEventBus.getDefault().post(event)
            })
        }
    }

    /**
     * Requests the room's gift list, finds the entry whose id matches the manager's gift id, and
     * stores its count (0 if absent). It may show the expiry notice, then chooses the state.
     * Failures and network errors only check the activity and leave the state unchanged.
     */
    private fun loadGiftList() {
        GiftListProtocol(activity).request(
            1, false, LiveRoomInOneStaticCache.getRoomId(),
            LiveRoomInOneStaticCache.getKugouId(), object : GiftListProtocol.Callback<GiftListInfo.GiftList>() {
                fun handleFail(errorCode: Int, errorMessage: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable) {
                        return
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    handleFail(errorCode!!, errorMessage)
                }

                override fun onSuccess(data: List<GiftListInfo.GiftList?>?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    var matchedGift: GiftListInfo.GiftList? = null
                    if (data != null) {
                        for (gift in data) {
                            if (gift != null && gift.id == FreeGiftManager.getGift().giftId) {
                                matchedGift = gift
                                break
                            }
                        }
                    }
                    FreeGiftManager.setReceivedGiftCount(
                        if (matchedGift != null) matchedGift.num else 0)
                    if (matchedGift != null) {
                        val currentCount = matchedGift.num
                        val totalReceived = FreeGiftManager.targetUser?.receiveNum ?: 0
                        // For example, a count of 2 with a receive count of 5 shows the expiry
                        // notice, while a count of 0 or one of at least the receive count does
                        // not. The flag is set only when createGiftView actually showed the card,
                        // so a blocked notice can still qualify later.
                        if (1 <= currentCount && totalReceived > currentCount
                            && !FreeGiftManager.isOutOfDateNoticeShown()
                        ) {
                            val displayed = createGiftView(
                                -1,
                                FreeGiftManager.targetUser?.barImg,
                                FreeGiftManager.targetUser?.expireGiftText +
                                        "\n" + matchedGift.expireTips,
                                "去看看",
                                ""
                            )
                            if (displayed) {
                                FreeGiftManager.markOutOfDateNoticeShown()
                            }
                        }
                    }
                    // A status other than 1, the value fetchTask sets after a successful popup,
                    // goes to state 1. Otherwise a receive count at or above the total, for
                    // example 3 of 3, goes to state 5. Any other case goes to state 2 and
                    // continues the countdown.
                    val target = FreeGiftManager.targetUser
                    if (target != null) {
                        if (target.status != 1) {
                            updateState(1)
                        } else if (target.receiveNum >= target.totalNum) {
                            updateState(5)
                        } else {
                            updateState(2)
                        }
                    }
                }
            })
    }

    /**
     * Returns the avatar and bubble to their initial visibility, cancels both delayed tasks and
     * the notice countdown, then releases the manager. The bound views stay cached for reuse.
     * Reached from state 0, from user status changes, from resetFlow and from destroy.
     */
    private fun reset() {
        state = 0
        avatarView?.visibility = android.view.View.VISIBLE
        bubbleView?.visibility = android.view.View.GONE
        HandlerUtils.removeCallbacks(pollTask)
        HandlerUtils.removeCallbacks(fetchTask)
        if (progressDrawable != null) {
            progressDrawable?.cancelProgress()
        }
        FreeGiftManager.release()
    }

    /**
     * Acts only when free gifts are enabled. Code 257 reloads the target user, and any other code
     * resets the flow.
     */
    override fun onEventMainThread(event: UserStatusEvent) {
        if (FreeGiftManager.isFreeGiftEnabled()) {
            if (event.code == 257) {
                fetchTargetUser()
            } else {
                reset()
            }
        }
    }

    /**
     * Copies the manager's progress onto the bubble's ring. When progress reaches 1 or more, it
     * reports the gift. A non-null report counts the gift, then goes to state 3 if hasNextGift is
     * 1 and not all gifts are received, and to state 4 otherwise. Errors show a toast, preferring
     * the server's message, and leave the state unchanged.
     */
    override fun onShow() {
        if (progressBar != null) {
            progressBar?.updateProgress(FreeGiftManager.progress)
        }
        if (FreeGiftManager.progress >= 1) {
            FreeGiftRequest.reportFreeGift(
                getHostActivity(),
                object : NetworkCallbacks.ObjectCallback<ReportEntity>() {
                    fun onReportLoaded(entity: ReportEntity?) {
                        if (isActivityUnavailable) {
                            return
                        }
                        if (entity != null) {
                            FreeGiftManager.onGiftReceived()
                            if (entity.hasNextGift == 1 && !FreeGiftManager.isAllReceived()) {
                                updateState(3)
                            } else {
                                updateState(4)
                            }
                        }
                    }

                    override fun onNetworkError() {
                        if (isActivityUnavailable) {
                            return
                        }
                        FxToast.show(
                            getContext(),
                            "当前无网络"
                        )
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isActivityUnavailable) {
                            return
                        }
                        FxToast.show(
                            getContext(),
                            if (TextUtils.isEmpty(errorMessage)) "接口请求失败" else errorMessage
                        )
                    }

                    override fun onSuccess(data: ReportEntity?) {
                        onReportLoaded(data)
                    }
                })
        }
    }

    override fun onHide() {}
    fun onRelease() {}

    /**
     * The parent teardown runs first, then reset cancels the pending tasks and releases the
     * manager.
     */
    override fun destroy() {
        super.destroy()
        reset()
    }

    /**
     * Handler for the notice's action button; the count parameter receives the notice id from
     * createGiftView. Clicks are throttled. Each click reports action "1" with that id and posts a
     * GiftSendEvent carrying the free gift's id as eventType, with a refresh requested.
     */
    private class GiftClickListener(private val text: String?, private val count: Int) :
        View.OnClickListener {
        override fun onClick(view: View) {
            if (!ClickThrottle.isClickAllowed()) {
                return
            }
            FreeGiftManager.reportTargetClick("1", count.toString())
            val event =
                GiftSendEvent()
            event.needRefresh = true
            event.eventType = FreeGiftManager.getGift().giftId
            FxEventBus.getDefault().post(event)
        }
    }

    companion object
}
