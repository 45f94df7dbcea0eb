/*
 * Drives the star header of a half-page profile panel: avatar, name, levels, fans count or
 * introduction, follow buttons, group chat entry, and a bottom dialog for share, block and report.
 * bindView looks up the views and makes this delegate their click listener. setStarInfo then fills
 * them and requests user info, and a successful reply starts the fans-count and introduction
 * requests in parallel. pendingRequests joins those two requests until both finish, and then
 * updateCounters shows either the introduction or the count. Follow state lives in isFollowed and
 * isSpecialFollowed, which setStarInfo and bus events update, and refreshFollowState redraws the
 * buttons from them. Scrolling past scrollThreshold fades in a side container, and destroy cancels
 * the animation and posted tasks and releases the dialogs.
 */
package com.zaltatro.allinone.watch.dynamic.delegate

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.zaltatro.allinone.watch.dynamic.entity.StarIntroduceEntity
import com.zaltatro.allinone.watch.dynamic.event.DynamicRemoveEvent
import com.zaltatro.allinone.watch.dynamic.event.UserCardEvent
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper
import com.zaltatro.allinone.watch.dynamic.ui.LiveRoomStarInfoTopScrollView
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.FontManager
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo
import com.zaltatro.dorvatia.allinone.common.user.event.UserEmptyEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserRefreshEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.callback.BaseCallback
import com.zaltatro.dorvatia.allinone.network.callback.JsonCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockSettingsDialog
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.BlacklistTips
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam
import com.zaltatro.dorvatia.allinone.watch.groupchat.holder.GroupChatPlaceholder
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomLauncher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.booklive.BookLiveStarInfoHalfHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.FollowTipsHelper
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowDialog
import com.zaltatro.dorvatia.allinone.watch.specialfollow.anim.StateHeartAnimView
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowUserEntity
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import org.json.JSONObject
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.mobilelive.viewer.entity.StringConfig
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.viewer.ViewerState

/**
 * bindView must get a layout that contains every id bound through findViewAndBind, because that
 * helper throws on a missing view. Views read with plain findViewById may be absent, and then
 * their updates are skipped by the safe calls.
 */
class StarInfoTopDelegate(activity: Activity) : Delegate(activity),
    View.OnClickListener {
    private var rootTopView: View? = null
    private var starInfo: OpenStarInfoEntity? = null
    private var isFollowed = false
    private var scrollView: LiveRoomStarInfoTopScrollView? = null
    private var privateChatIcon: ImageView? = null
    var groupChatText: TextView? = null
        private set
    var richLevelIcon: ImageView? = null
        private set
    var starLevelIcon: ImageView? = null
        private set
    private var followCountText: TextView? = null
    private var followCountUnit: TextView? = null
    private var fansCountText: TextView? = null
    private var fansCountUnit: TextView? = null
    private var fansCountLayout: View? = null
    private var introLayout: View? = null
    private var avatarView: ImageView? = null
    private var nameTextView: TextView? = null
    private var followBadgeView: View? = null
    private var followStateText: TextView? = null
    private var followingIcon: View? = null
    var ipLocationView: TextView? = null
        private set
    /**
     * 30 dp in pixels, set in bindView. Scroll offsets above it show the side container. It stays
     * 0 until bindView runs.
     */
    var scrollThreshold = 0
        private set
    var sideContainer: View? = null
        private set
    private var avatarViewSmall: ImageView? = null
    private var topIconView: TextView? = null
    private var followAddView: View? = null
    private var followedView: View? = null
    private var chatButton: View? = null
    var groupChatEntry: View? = null
        private set
    /**
     * Built on the first card or flag click and reused afterwards, so later clicks only show it
     * again.
     */
    private var moreDialog: Dialog? = null
    /**
     * Receives intro, user-info, follow-state and dismiss notifications. While it is null they are
     * dropped.
     */
    var callback: StarInfoCallback? = null
    /**
     * Null until the fans request finishes. Both failure paths set it to 0, so updateCounters
     * shows 0 rather than leaving the count empty.
     */
    var fansCount: Int? = null
    var introEntity: StarIntroduceEntity? = null
    /**
     * Counts finished requests of the pair started in loadSubscribeFans. It is reset to 0 at each
     * start and compared with 2 in updateCounters.
     */
    val pendingRequests = AtomicInteger(0)
    /**
     * Copied from the user-info response before the introduction request starts, then stamped onto
     * the introduction entity when that request succeeds.
     */
    var registerFrom = 0
    /**
     * Main-thread handler for the delayed heart refresh and tip dismissal. onDestroy2 removes
     * everything it still holds.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var heartAnimView: StateHeartAnimView? = null
    /**
     * Makes the heart view's left margin computed only once, from the follow badge position at
     * that moment.
     */
    private var sideAdjusted = false
    private var isSpecialFollowed = false
    private var specialFollowDialog: SpecialFollowDialog? = null
    private var tipsHelper: FollowTipsHelper? = null
    private var blockSettingsDialog: BlockSettingsDialog? = null
    private var blockConfirmDialog: BlockConfirmDialog? = null
    private var blacklistText: TextView? = null
    var relationEntity: NewRelationEntity? = null
    var onScrollChangeListener: NestedScrollView.OnScrollChangeListener? = null
    private var animAnchor: View? = null
    private var bookLiveHalfHolder: BookLiveStarInfoHalfHolder? = null
    /**
     * True until the first markStarted. onShow acts only while it is true, and markStarted
     * refreshes the heart only once it is false.
     */
    private var firstStart = true
    private var alphaAnimator: ValueAnimator? = null
    /**
     * The last requested side visibility. It keeps repeated scroll events from restarting the same
     * fade.
     */
    private var sideVisible = false
    /**
     * Set while the fans-info request in followStar is in flight, so repeated taps do not start
     * another one.
     */
    private var followRequesting = false
    private var tipsPopup: PopupBuilder? = null
    /**
     * Lazy, so the very same Runnable is posted and later removed; removeCallbacks only matches
     * that instance.
     */
    private val dismissTipsRunnable by lazy { Runnable { tipsPopup?.dismiss() } }

    fun getStarInfo(): OpenStarInfoEntity? {
        return starInfo
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        if (view == null) {
            return
        }
        scrollThreshold = DisplayUtils.dip2px(getContext(), 30.0f)
        rootTopView = view.findViewById(R.id.fx_star_info_top_root)
        avatarView = findViewAndBind(view, R.id.fx_star_info_top_avatar, this)
        avatarViewSmall = findViewAndBind(view, R.id.fx_star_info_top_small_avatar, this)
        nameTextView = findViewAndBind(view, R.id.fx_star_info_top_name, this)
        topIconView = findViewAndBind(view, R.id.fx_star_info_top_title_name, this)
        findViewAndBind<View>(view, R.id.fx_star_info_top_card, this)
        findViewAndBind<View>(view, R.id.fx_star_info_top_flag, this)
        scrollView = view.findViewById(R.id.fx_star_info_top_scroll_view)
        scrollView?.attachView(view)
        scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                nestedScrollView: NestedScrollView,
                scrollScrollX: Int,
                scrollScrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Hysteresis: above the threshold the container shows, at 0 or less it hides, and
                // offsets in between keep the current state. With a threshold of 90 px, scrolling
                // to 100 shows it, back to 50 keeps it, and 0 hides it.
                if (scrollScrollY > scrollThreshold) {
                    setSideVisible(true)
                } else if (scrollScrollY <= 0) {
                    setSideVisible(false)
                }
                // The outer listener still receives every scroll event, after the side logic has
                // run.
                onScrollChangeListener?.onScrollChange(
                    nestedScrollView,
                    scrollScrollX,
                    scrollScrollY,
                    oldScrollX,
                    oldScrollY
                )
            }
        })
        richLevelIcon = findViewAndBind(view, R.id.fx_star_info_top_rich_level, this)
        starLevelIcon = findViewAndBind(view, R.id.fx_star_info_top_star_level, this)
        privateChatIcon = findViewAndBind(view, R.id.fx_star_info_top_private_chat, this)
        groupChatText = findViewAndBind(view, R.id.fx_star_info_top_group_chat_text, this)
        chatButton = findViewAndBind(view, R.id.fx_star_info_top_chat, this)
        groupChatEntry = findViewAndBind(view, R.id.fx_star_info_top_group_chat, this)
        followCountText = view.findViewById(R.id.fx_liveroom_dynamic_tv_follow_count)
        followCountUnit = view.findViewById(R.id.fx_liveroom_dynamic_tv_follow_unit)
        fansCountText = view.findViewById(R.id.fx_liveroom_dynamic_tv_fans_count)
        fansCountUnit = view.findViewById(R.id.fx_liveroom_dynamic_tv_fans_unit)
        val fontManager = FontManager.getInstance(getActivity())
        val typeface = fontManager.getFuturaTypeface()
        followCountText?.setTypeface(typeface)
        fansCountText?.setTypeface(typeface)
        followCountUnit?.setTypeface(typeface)
        fansCountUnit?.setTypeface(typeface)
        fansCountLayout = findViewAndBind(view, R.id.fx_star_info_top_fans_layout, this)
        introLayout = view.findViewById(R.id.fx_star_info_top_intro_layout)
        followingIcon = view.findViewById(R.id.fx_star_info_top_following_icon)
        followBadgeView = findViewAndBind(view, R.id.fx_star_info_top_follow_badge, this)
        followStateText = view.findViewById(R.id.fx_star_info_top_follow_state)
        followAddView = findViewAndBind(view, R.id.fx_star_info_top_follow_add, this)
        followedView = findViewAndBind(view, R.id.fx_star_info_top_followed, this)
        ipLocationView = findView(view, R.id.fx_star_info_top_ip_location)
        sideContainer = view.findViewById(R.id.fx_star_info_top_side_container)
        // Starts hidden, and only the scroll fade makes it visible.
        sideContainer?.visibility = View.GONE
        val nightModeManager = NightModeManager.getInstance()
        // The background is picked once at bind time from the night-mode state, and a later mode
        // change does not update it.
        if (nightModeManager.isNightMode()) {
            sideContainer?.setBackgroundResource(R.drawable.fx_nightmode_discover_live_con_bk)
        } else {
            sideContainer?.setBackgroundResource(R.drawable.fx_discover_live_con_bk)
        }
        heartAnimView = view.findViewById(R.id.fx_star_info_top_heart_anim)
        animAnchor = view.findViewById(R.id.fx_star_info_top_book_live_anchor)
    }

    override fun markStarted() {
        super.markStarted()
        // The first start is skipped, because onShow schedules the first heart refresh. Every
        // later start refreshes the heart right away.
        if (!firstStart) {
            updateSideViews()
        }
        firstStart = false
    }

    override fun markStopped() {
        super.markStopped()
        // Hides the heart when stopped. The next markStarted runs updateSideViews, which starts it
        // again if the star is still special-followed and the badge is visible.
        heartAnimView?.hide()
    }

    private fun showHalfUserTip() {
        // Shows the tip only when followed, with the badge not GONE and the side container not
        // VISIBLE. Unlike showHalfUserTipDelayed it ignores special follow, and it passes 100 ms
        // and 2 instead of 1000 ms and 1.
        if (isFollowed && (followBadgeView?.visibility != View.GONE) && (sideContainer?.visibility != View.VISIBLE)) {
            if (tipsHelper == null) {
                // The helper is created once. If createIfEnabled returns null, the tip is skipped
                // and creation is tried again on the next call.
                tipsHelper = FollowTipsHelper.createIfEnabled("half_user")
            }
            tipsHelper?.showTipsDelayed(followBadgeView, 100L, 2)
        }
    }

    fun showHalfUserTipDelayed() {
        if (isFollowed && (followBadgeView?.visibility != View.GONE) && (sideContainer?.visibility != View.VISIBLE) && !isSpecialFollowed) {
            if (tipsHelper == null) {
                tipsHelper = FollowTipsHelper.createIfEnabled("half_user")
            }
            tipsHelper?.showTipsDelayed(followBadgeView, 1000L, 1)
        }
    }

    fun onShow() {
        if (!firstStart) {
            return
        }
        // The 500 ms refresh is posted through handler, so onDestroy2 drops it if the panel goes
        // away first.
        handler.postDelayed(Runnable { updateSideViews() }, 500L)
    }

    private fun adjustSideLeftMargin() {
        if (sideAdjusted) {
            return
        }
        // Puts the heart 5 dp left of the follow badge's left edge: with the badge at 300 px and 5
        // dp equal to 15 px, leftMargin becomes 285. The edge is read only once, so the badge must
        // already be laid out the first time this runs.
        val layoutParams = heartAnimView?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin =
                ((followBadgeView?.left ?: 0) - DensityUtils.dp2px(5)).toInt()
            heartAnimView?.layoutParams = layoutParams
        }
        sideAdjusted = true
    }

    private fun updateSideViews() {
        // The heart plays only for a special follow while the badge is visible. Otherwise its
        // animations are cancelled and it is hidden.
        if (isSpecialFollowed && followBadgeView?.visibility == View.VISIBLE) {
            adjustSideLeftMargin()
            heartAnimView?.start()
        } else {
            heartAnimView?.cancelAnimations()
            heartAnimView?.visibility = View.GONE
        }
    }

    fun setStarInfo(starInfo: OpenStarInfoEntity?) {
        this.starInfo = starInfo
        // Storing null clears starInfo but leaves every view showing the previous star.
        if (starInfo == null) {
            return
        }
        // The viewer counts as the star when either the kugouId or the userId matches the
        // logged-in user. This hides both chat buttons below.
        val isSelf =
            (starInfo.starKugouId == GlobalUser.getKugouId() || starInfo.starUserId == GlobalUser.getUserId())
        isFollowed = starInfo.isFollowed
        isSpecialFollowed = starInfo.isSpecialFollowed
        loadLogos()
        val name = starInfo.starNickName ?: ""
        nameTextView?.text = name
        topIconView?.text = name
        // The rich level stays hidden until loadUserInfo succeeds.
        richLevelIcon?.visibility = View.GONE
        // This header count comes from the cached room-entry info and is skipped when that info or
        // its normal room info is missing.
        val info = LiveRoomInOneStaticCache.getEnterRoomInfo()
        if (info != null && info.normalRoomInfo != null) {
            val count = info.normalRoomInfo.fansCount
            // Below 10000 the exact count is shown without a unit. Otherwise it is shown in units
            // of 10000 with one decimal: 123456 / 1000.0 = 123.456, which rounds to 123 and
            // divides to 12.3.
            when {
                count < 10000 -> {
                    fansCountText?.text = count.toString()
                    fansCountUnit?.visibility = View.GONE
                }
                else -> {
                    val unit = (count / 1000.0).roundToInt() / 10.0
                    fansCountText?.text = unit.toString()
                    fansCountUnit?.visibility = View.VISIBLE
                }
            }
        }
        RichLevelUtils.setStarLevel(
            getActivity(),
            starInfo.starLevel,
            starLevelIcon,
            0,
            DisplayUtils.dip2px(getContext(), 10.0f)
        )
        // User info is requested only when both ids are positive. Its success then starts the fans
        // and introduction requests.
        if (starInfo.starKugouId > 0 && starInfo.starUserId > 0) {
            loadUserInfo(starInfo.starKugouId, starInfo.starUserId)
        }
        if (isSelf) {
            privateChatIcon?.visibility = View.GONE
            chatButton?.visibility = View.GONE
        } else {
            privateChatIcon?.visibility = View.VISIBLE
            chatButton?.visibility = View.VISIBLE
        }
        // The group chat entry stays hidden until the config callback reports it as shown.
        groupChatText?.visibility = View.INVISIBLE
        groupChatEntry?.visibility = View.GONE
        GroupConfigManager.getInstance()
            .requestShowChatConfig(LiveRoomStateHelper.getRoomId(), object :
                GroupConfigManager.ResultCallback {
                override fun onResult(shown: Boolean) {
                    if (shown) {
                        groupChatText?.visibility = View.VISIBLE
                        groupChatEntry?.visibility = View.VISIBLE
                        if (isSelf) {
                            StatisticsEvents.onEvent(
                                getContext(),
                                "fx_fansgroup_fanschat_show",
                                "4",
                                "star",
                                LiveRoomStateHelper.getRoomId().toString()
                            )
                        } else {
                            StatisticsEvents.onEvent(
                                getContext(),
                                "fx_fansgroup_fanschat_show",
                                "4",
                                "user",
                                LiveRoomStateHelper.getRoomId().toString()
                            )
                        }
                        if (FactoryProvider.isKugouApp() && GroupConfigManager.getInstance().shouldShowDownFxTips()) {
                            GroupConfigManager.getInstance().setDownFxTipsShown(false)
                            // Posted on the view, so showGroupTips runs later on the main thread.
                            // If view is null, nothing is posted.
                            view?.post(Runnable {
                                showGroupTips(groupChatText)
                            })
                        }
                    }
                }
            })
        refreshFollowState()
        // The booking holder is created once with the anchor found in bindView, and it is
        // rechecked for every new star.
        if (bookLiveHalfHolder == null) {
            bookLiveHalfHolder =
                BookLiveStarInfoHalfHolder(getActivity(), animAnchor)
        }
        bookLiveHalfHolder?.checkAndShow(starInfo)
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        // Only code 257 triggers a booking recheck for the current star. Other codes are ignored.
        if (event != null && event.code == 257) {
            val info = starInfo
            if (info != null) {
                bookLiveHalfHolder?.checkAndShow(info)
            }
        }
    }

    fun onEventMainThread(event: UserRefreshEvent?) {
        if (event == null) {
            return
        }
        // Name refreshes apply only outside official, party and multi-star rooms. With no starInfo
        // the name view is cleared to empty.
        if (!LiveRoomInOneStaticCache.isOfficialRoom() && !LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isMultiStarRoom()) {
            starInfo?.starNickName = LiveRoomInOneStaticCache.getStarNickName()
            nameTextView?.text = starInfo?.starNickName ?: ""
        }
    }

    fun onEventMainThread(event: UserEmptyEvent?) {
        if (event == null) {
            return
        }
        // Uses the same room filter as the name refresh. The cached logo replaces starLogo, and
        // both avatars reload.
        if (!LiveRoomInOneStaticCache.isOfficialRoom() && !LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isMultiStarRoom()) {
            starInfo?.starLogo = LiveRoomInOneStaticCache.getStarLogo()
            loadLogos()
        }
    }

    private fun loadLogos() {
        // Both avatars load the same URL, with the default star logo as placeholder and no
        // animation.
        ImageLoader.with(getContext())
            .load(ImageUrlHelper.getUrl(starInfo?.starLogo, ""))
            .placeholder(R.drawable.fx_default_star_logo).dontAnimate().into(avatarView)
        ImageLoader.with(getContext())
            .load(ImageUrlHelper.getUrl(starInfo?.starLogo, ""))
            .placeholder(R.drawable.fx_default_star_logo).dontAnimate().into(avatarViewSmall)
    }

    fun onEventMainThread(event: AppointInfo?) {
        if (event != null) {
            val info = starInfo
            if (info != null) {
                bookLiveHalfHolder?.checkAndShow(info)
            }
        }
    }

    private fun setSideVisible(visible: Boolean) {
        // Repeats are ignored, so a fade starts only when the state changes.
        if (visible != sideVisible) {
            sideVisible = visible
            animateSideViews(visible)
        }
    }

    private fun animateSideViews(visible: Boolean) {
        alphaAnimator?.cancel()
        // The new animator starts from its fixed start value, so reversing mid-fade jumps the
        // alpha. Hiding during a fade-in runs from 1 down to 0, not from the current alpha.
        val animator =
            if (visible) ValueAnimator.ofFloat(0.0f, 1.0f) else ValueAnimator.ofFloat(1.0f, 0.0f)
        alphaAnimator = animator
        animator.duration = 200
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            sideContainer?.alpha = valueAnimator.animatedValue as Float
        }
        // The container is made VISIBLE before a fade-in starts and GONE only after a fade-out
        // ends, so it stays laid out through both fades.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                if (visible) {
                    sideContainer?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animator: Animator) {
                if (!visible) {
                    sideContainer?.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.start()
    }

    private fun loadSubscribeFans(starKugouId: Long, starUserId: Long) {
        // Reset before both requests. Each success and failure path adds one, so whichever
        // finishes second brings the count to 2 and lets updateCounters apply the results in
        // either order.
        pendingRequests.set(0)
        IntimacyRequester.requestFansCount(starKugouId, object : JsonCallback() {
            override fun onSuccess(jsonObject: JSONObject?) {
                if (jsonObject == null) {
                    // A null body counts as a failure: fansCount becomes 0 and one request is
                    // counted as finished.
                    onFail(-1, "")
                    return
                }
                // A missing count key gives 0.
                fansCount = jsonObject.optInt("count", 0)
                pendingRequests.incrementAndGet()
                updateCounters()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                fansCount = 0
                pendingRequests.incrementAndGet()
                updateCounters()
            }

            override fun onNetworkError() {
                fansCount = 0
                pendingRequests.incrementAndGet()
                updateCounters()
            }
        })
        HttpClientFactory.newLongClient()
            .url("https://service.example/fxservice/userspace/getUserIntro")
            .configKey(HttpRequestType.USER_INTRO)
            .param("", starKugouId)
            .get(object : ObjectCallback<StarIntroduceEntity>() {
                override fun onSuccess(entity: StarIntroduceEntity?) {
                    introEntity = entity
                    // A null entity still counts as finished, and updateCounters then falls back
                    // to the fans count.
                    introEntity?.setRegisterFrom(registerFrom)
                    pendingRequests.incrementAndGet()
                    updateCounters()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    pendingRequests.incrementAndGet()
                    updateCounters()
                }

                override fun onNetworkError() {
                    pendingRequests.incrementAndGet()
                    updateCounters()
                }
            })
    }

    private fun loadUserInfo(starKugouId: Long, starUserId: Long) {
        HttpClientFactory.newLongClient()
            .configKey(HttpRequestType.GUEST_USER_INFO)
            .param("userId", starUserId)
            .get(object : ObjectCallback<GuestUserInfo>() {
                override fun onSuccess(response: GuestUserInfo?) {
                    if (isHostInvalid()) {
                        return
                    }
                    // A null response leaves the levels untouched and starts no fans or
                    // introduction request, so updateCounters never runs for this star.
                    if (response != null) {
                        registerFrom = response.getRegisterFrom()
                        // Started only after user info arrives, so registerFrom is already set
                        // when the introduction result is stamped with it.
                        loadSubscribeFans(starKugouId, starUserId)
                        richLevelIcon!!.visibility = View.VISIBLE
                        RichLevelUtils.setRichLevel(
                            getContext(),
                            response.getRichLevel(),
                            richLevelIcon,
                            0,
                            DisplayUtils.dip2px(getContext(), 10.0f)
                        )
                        // Redraws the star level set in setStarInfo with the value from this
                        // response.
                        RichLevelUtils.setStarLevel(
                            getActivity(),
                            response.getStarLevel(),
                            starLevelIcon,
                            0,
                            DisplayUtils.dip2px(getContext(), 10.0f)
                        )
                        UserTimeUtil.showText(ipLocationView, response.getIpLocation())
                        callback?.onUserInfoLoaded(response)
                    }
                }

                // Failures are silent, and the header keeps what setStarInfo showed.
                override fun onFail(errorCode: Int?, errorMessage: String?) {}
                override fun onNetworkError() {}
            })
    }

    fun updateCounters() {
        // Runs once both the fans count and the introduction requests have finished
        if (pendingRequests.get() != 2 || isHostInvalid()) {
            return
        }
        // A non-empty introduction wins over the count: the introduction layout is shown and the
        // fans layout hidden.
        if (!TextUtils.isEmpty(introEntity?.getStarIntroduce())) {
            scrollView?.setIntroduce(introEntity?.getStarIntroduce())
            fansCountLayout?.visibility = View.GONE
            introLayout?.visibility = View.VISIBLE
        } else {
            // A null fansCount leaves both layouts as they were. onIntroLoaded is called either
            // way.
            val fansCount = fansCount
            if (fansCount != null) {
                // There are three ranges. Under 10000 the count is exact. From 10000 to 99999 it
                // uses units of 10000 with one decimal, so 45678 becomes 45.678, rounds to 46 and
                // shows 4.6. From 100000 it uses whole units of 10000 and drops the rest, so
                // 234567 shows 23.
                when {
                    fansCount < 10000 -> {
                        followCountText?.text = fansCount.toString()
                        followCountUnit?.visibility = View.GONE
                    }
                    fansCount < 100000 -> {
                        val count = (fansCount / 1000.0).roundToInt() / 10.0
                        followCountText?.text = count.toString()
                        followCountUnit?.visibility = View.VISIBLE
                    }
                    else -> {
                        val count = fansCount / 10000
                        followCountText?.text = count.toString()
                        followCountUnit?.visibility = View.VISIBLE
                    }
                }
                fansCountLayout?.visibility = View.VISIBLE
                introLayout?.visibility = View.GONE
            }
        }
        callback?.onIntroLoaded()
    }

    /** Requests the user info (levels, fans, introduction) of the star already set again. */
    fun loadStarInfo() {
        val info = starInfo ?: return
        if (info.starKugouId > 0 && info.starUserId > 0) {
            loadUserInfo(info.starKugouId, info.starUserId)
        }
    }

    /** Shows the follow buttons again for the current follow flag. */
    fun loadFollowState() {
        refreshFollowState()
    }

    private fun refreshFollowState() {
        val info = starInfo
        // No follow buttons are shown for a missing star or for the logged-in user, matched by
        // either id.
        if (info == null || info.starKugouId == GlobalUser.getKugouId() || info.starUserId == GlobalUser.getUserId()) {
            followBadgeView?.visibility = View.GONE
            followAddView?.visibility = View.GONE
            followedView?.visibility = View.GONE
            return
        }
        // The badge background reflects the follow flag. The add button and the followed view are
        // never visible together.
        val badgeResId =
            if (isFollowed) R.drawable.fx_star_info_followed_bg else R.drawable.fx_star_info_follow_bg
        followBadgeView?.let {
            it.visibility = View.VISIBLE
            it.setBackgroundResource(badgeResId)
        }
        if (isFollowed) {
            followStateText?.text = if (isSpecialFollowed) "" else ""
            followStateText?.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.fx_secondary_text
                )
            )
            followingIcon?.visibility = View.VISIBLE
            followAddView?.visibility = View.GONE
            followedView?.visibility = View.VISIBLE
        } else {
            followStateText?.text = ""
            followStateText?.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.fx_primary_text
                )
            )
            followingIcon?.visibility = View.GONE
            followAddView?.visibility = View.VISIBLE
            followedView?.visibility = View.GONE
        }
    }

    fun onEventMainThread(event: FollowChangeEvent) {
        if (isHostInvalid()) return
        // Matches on userId or kugouId, each only when positive, so an event that carries 0 for
        // one id can still match by the other.
        val matchesUser =
            (event.userId > 0 && event.userId == starInfo?.starUserId) || (event.kugouId > 0 && event.kugouId == starInfo?.starKugouId)
        if (matchesUser) {
            // Only action 1 sets followed. Any other action counts as unfollowed and also clears
            // the special follow.
            isFollowed = event.action == 1
            if (!isFollowed) {
                isSpecialFollowed = false
            }
            // The callback runs first, then the buttons, tip and heart are redrawn from the
            // updated flags.
            callback?.onFollowStateChanged(isFollowed)
            refreshFollowState()
            showHalfUserTip()
            updateSideViews()
        }
    }

    fun onEventMainThread(event: FollowStatusEntity?) {
        if (isHostInvalid()) return
        // The event userId is compared with the star's kugouId. Turning special follow on does not
        // start the heart here; that happens later through the FollowUserEntity event or
        // markStarted.
        if (event != null && event.userId == starInfo?.starKugouId) {
            isSpecialFollowed = event.isFollowed()
            refreshFollowState()
            if (!isSpecialFollowed) {
                updateSideViews()
            }
        }
    }

    fun onEventMainThread(event: FollowUserEntity?) {
        // Ignored while stopped, because the next markStarted refreshes the heart anyway.
        if (!isHostInvalid() && event != null && !stopped) {
            if (event.kugouId == starInfo?.starKugouId) {
                updateSideViews()
            }
        }
    }

    fun onEventMainThread(event: LoadingStateEvent) {
        if (isHostInvalid()) {
            return
        }
        val info = starInfo ?: return
        val starUserId = info.starUserId
        // Acts only while loading is true, when the star has a positive userId and is the user
        // held in LiveRoomInOneStaticCache.
        if (starUserId <= 0 || !event.loading || LiveRoomInOneStaticCache.getUserId() != starUserId) {
            return
        }
        // The follow flags are taken from the room cache, with isSpecialFollowed read from
        // getDoubleLiveEnableFlag.
        isFollowed = LiveRoomInOneStaticCache.isFollowing()
        isSpecialFollowed = LiveRoomInOneStaticCache.getDoubleLiveEnableFlag()
        callback?.onFollowStateChanged(isFollowed)
        refreshFollowState()
        // When ChannelStatHelper allows it for the halfpage source, a follow request is sent with
        // autoFollow set to true.
        if (ChannelStatHelper.shouldShowFollowHint(getStarInfoFollowSource(), starUserId, isFollowed)) {
            val followParam = buildFollowParam()
            followParam.setFxFollowBiP3Entity(FxFollowBiP3Entity(starUserId))
            followParam.setAutoFollow(true)
            ErrorMessageHelper.followUser(
                getContext(),
                starUserId,
                1,
                true,
                followParam
            )
        }
        // The tip and the heart use the flags just read from the cache.
        showHalfUserTipDelayed()
        updateSideViews()
    }

    private fun showSpecialFollow(starInfo: OpenStarInfoEntity) {
        // The dialog is created once. Its dismiss callback always calls followStar, which leads to
        // the unfollow flow for this star.
        if (specialFollowDialog == null) {
            specialFollowDialog = SpecialFollowDialog(
                "half_user",
                object : SpecialFollowDialog.DismissCallback {
                    override fun onDismiss() {
                        followStar()
                    }
                })
        }
        val specialFollowInfo = SpecialFollowInfo(
            starInfo.starKugouId, starInfo.starRoomId,
            starInfo.starNickName, starInfo.starLogo
        )
        // The dialog gets the current special-follow flag each time it is shown.
        specialFollowInfo.hasSpecialFollowed = isSpecialFollowed
        specialFollowDialog?.show(getActivity(), specialFollowInfo)
    }

    private fun showMoreDialog() {
        val view = LayoutInflater.from(getActivity())
            .inflate(R.layout.fx_liveroom_dynamic_more_dialog, null)
        // For isOc stars the share entry is hidden and gets no listener.
        if (starInfo?.isOc == true) {
            view.findViewById<View>(R.id.fx_liveroom_dynamic_tv_share).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.fx_liveroom_dynamic_tv_share).setOnClickListener(this)
        }
        // Kept so that updateBlacklistText can relabel it each time the dialog opens.
        blacklistText = view?.findViewById(R.id.fx_liveroom_dynamic_tv_blacklist)
        blacklistText?.setOnClickListener(this)
        view.findViewById<View>(R.id.fx_liveroom_dynamic_tv_report).setOnClickListener(this)
        view.findViewById<View>(R.id.fx_liveroom_dynamic_tv_cancel).setOnClickListener(this)
        moreDialog = Dialog(getContext(), R.style.fx_bottom_dialog)
        moreDialog?.setContentView(view)
        // Shown as a full-width, wrap-height sheet at the bottom, with its own window animation.
        val window = moreDialog?.window
        if (window != null) {
            val params = window.attributes
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.fx_bottom_dialog_anim)
        }
    }

    private fun updateBlacklistText(blacklistText: TextView?) {
        val info = starInfo ?: return
        // The label changes only when the relation arrives, which may be after the dialog is
        // already visible. Failures leave the label and relationEntity as they were.
        BlacklistRequest.getBlackRelation(
            info.starKugouId,
            object : BaseCallback<NewRelationEntity>() {
                override fun onSuccess(relationEntity: NewRelationEntity?) {
                    if (!isHostInvalid() && relationEntity != null) {
                        // Stored for the blacklist click, which reads a2b to choose between
                        // unblocking and the block dialog.
                        this@StarInfoTopDelegate.relationEntity = relationEntity
                        blacklistText?.text =
                            if (relationEntity.a2b > 0) (if (GlobalUser.isBlockSettingEnabled()) "" else "") else ""
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })
    }

    fun blockStar() {
        // Refuses ids of 0 or less and the logged-in user's own kugouId before calling the
        // blacklist protocol.
        starInfo?.let { info ->
            if (info.starKugouId <= 0) {
                return
            }
            val kugouId = info.starKugouId
            val nickName = info.starNickName
            if (kugouId == GlobalUser.getKugouId()) {
                FxToast.show(getContext(), "不可以拉黑自己", 1)
                return
            }
            BlacklistProtocol.addToBlacklist(
                kugouId,
                object : BlacklistProtocol.BlacklistCallback<String>() {
                    override fun onResult(t: String?) {
                        if (!isHostInvalid()) {
                            val tips = if (TextUtils.isEmpty(nickName)) "" else String.format(
                                "",
                                nickName
                            )
                            FxToast.show(getContext(), tips, 1)
                        }
                    }

                    override fun onNetworkError() {
                        // A missing network goes through onError with a fixed code, so only one
                        // place shows the toast.
                        onError(100000, "当前没有网络,请检查网络设置")
                    }

                    override fun onError(errorCode: Int?, errorMessage: String?) {
                        if (!isHostInvalid()) {
                            val tips =
                                if (errorCode == null || errorCode != 31704) {
                                    if (errorCode != 10403 && errorCode != 20001) "" else ""
                                } else ""
                            FxToast.show(getContext(), tips, 1)
                        }
                    }
                })
        }
    }

    /**
     * Despite its name it sends no follow request: after the click is logged, logged-out users go
     * to login, and every other path ends in an unfollow dialog or does nothing.
     */
    fun followStar() {
        StatisticsEvents.onEvent(
            DorvatiaRouter.getApplication(),
            "fx_room_dynamicspg_click",
            "13",
            StatisticsEvents.getLiveRoomParams()
        )
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity())
        } else {
            val starInfo = starInfo ?: return
            val roomId = starInfo.starRoomId
            val kugouId = starInfo.starKugouId
            val userId = starInfo.starUserId
            val nickName = starInfo.starNickName
            // Skips stars with missing ids, the user's own star matched by either id, and any tap
            // while a request is already in flight.
            if (kugouId > 0L && userId > 0L && kugouId != GlobalUser.getKugouId() && userId != GlobalUser.getUserId() && !followRequesting) {
                followRequesting = true
                IntimacyRequester.requestFansInfo(
                    true,
                    roomId.toLong(),
                    kugouId,
                    2000L,
                    object : ObjectCallback<NewFansInfo>() {
                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            onNetworkError()
                        }

                        override fun onSuccess(result: NewFansInfo?) {
                            onInfo(result)
                        }

                        // Failure, and a null result through onInfo, clear followRequesting and
                        // still offer the plain unfollow dialog.
                        override fun onNetworkError() {
                            followRequesting = false
                            showUnfollowDialog()
                        }

                        private fun onInfo(fansInfo: NewFansInfo?) {
                            followRequesting = false
                            if (fansInfo == null) {
                                onNetworkError()
                            } else if (fansInfo.isAdvancedFans() || fansInfo.intimacyLevel <= 0) {
                                showUnfollowDialog()
                            } else {
                                FansTeamManager.show(
                                    getActivity(),
                                    fansInfo,
                                    object :
                                        FansTeamManager.FansTeamCallback {
                                        override fun onConfirm() {
                                            ErrorMessageHelper.unfollowUser(
                                                getContext(),
                                                userId,
                                                0,
                                                true
                                            )
                                            StatisticsEvents.onEvent(
                                                getActivity(),
                                                "fx_fansgroup_cancelfollow_remindbox_click",
                                                "1",
                                                "0",
                                                FansStatHelper.buildStatParams(
                                                    LiveRoomStateHelper.getRoomStarUserId(),
                                                    LiveRoomStateHelper.getRealRoomId()
                                                )
                                            )
                                        }

                                        override fun onCancel() {
                                            StatisticsEvents.onEvent(
                                                getActivity(),
                                                "fx_fansgroup_cancelfollow_remindbox_click",
                                                "1",
                                                "1",
                                                FansStatHelper.buildStatParams(
                                                    LiveRoomStateHelper.getRoomStarUserId(),
                                                    LiveRoomStateHelper.getRealRoomId()
                                                )
                                            )
                                        }
                                    })
                                StatisticsEvents.onEvent(
                                    getActivity(),
                                    "fx_fansgroup_cancelfollow_remindbox_show",
                                    "1",
                                    FansStatHelper.buildStatParams(
                                        LiveRoomStateHelper.getRoomStarUserId(),
                                        LiveRoomStateHelper.getRealRoomId()
                                    )
                                )
                            }
                        }
                    })
            }
        }
    }

    private fun showUnfollowDialog() {
        if (isHostInvalid()) return
        // The message mentions live notifications only when the star has a positive room id.
        DialogUtils.showDialog(
            getActivity(),
            null,
            (if ((starInfo?.starRoomId ?: 0) <= 0) "" else "取消关注后，将不能收到主播的开播通知哦"),
            "",
            "",
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialogInterface: DialogInterface) {
                    dialogInterface.dismiss()
                }

                // Unfollow is on the cancel button of this dialog, and OK only closes it.
                override fun onCancelClick(dialogInterface: DialogInterface) {
                    ErrorMessageHelper.unfollowUser(
                        getContext(),
                        starInfo!!.starUserId,
                        0,
                        true
                    )
                    dialogInterface.dismiss()
                }
            })
    }

    override fun onClick(view: View?) {
        // Throttled clicks are dropped before any id is checked.
        if (!ClickThrottle.isClickAllowed()) {
            return
        }
        val id = view?.id
        // The avatar, small avatar, name and title name all open the user page, but only when the
        // star has a positive userId.
        if (id != null && id == R.id.fx_star_info_top_avatar || id != null && id == R.id.fx_star_info_top_small_avatar || id != null && id == R.id.fx_star_info_top_name || id != null && id == R.id.fx_star_info_top_title_name) {
            starInfo?.let {
                if (it.starUserId > 0) {
                    StatisticsEvents.onEvent(
                        DorvatiaRouter.getApplication(),
                        "fx_room_dynamicspg_click",
                        "1",
                        StatisticsEvents.getLiveRoomParams()
                    )
                    DorvatiaRouter.showUserInfoWithStars(
                        getActivity(),
                        it.starUserId,
                        3,
                        false,
                        false,
                        RoomStarsInfo.getCurrentRoomStarsInfo()
                    )
                }
            }
        } else if (id != null && id == R.id.fx_liveroom_dynamic_tv_share) {
            moreDialog?.dismiss()
            FxEventBus.getInstance().post(DynamicRemoveEvent())
        } else if (id != null && id == R.id.fx_liveroom_dynamic_tv_blacklist) {
            moreDialog?.dismiss()
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getActivity())
            } else {
                val relation = relationEntity
                // With the new block flow, a known relation with a2b above 0 and block settings
                // off leads to unblocking, and every other case opens the block dialog. Without
                // the new flow, a confirm dialog calls blockStar on OK.
                if (FAConstant.isNewUserBlockEnabled()) {
                    if (relation != null && relation.a2b > 0 && !GlobalUser.isBlockSettingEnabled()) {
                        unblockUser()
                    } else {
                        showBlockDialog()
                    }
                } else {
                    val tip = BlacklistTips.buildConfirmMessage()
                    DialogUtils.showDialog(
                        getContext(),
                        "",
                        tip,
                        "",
                        "",
                        object : DialogUtils.DialogClickListener {
                            override fun onOKClick(dialog: DialogInterface) {
                                dialog.dismiss()
                                blockStar()
                            }

                            override fun onCancelClick(dialog: DialogInterface) {
                                dialog.dismiss()
                            }
                        })
                }
            }
        } else if (id != null && id == R.id.fx_liveroom_dynamic_tv_report) {
            moreDialog?.dismiss()
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getActivity())
            } else {
                starInfo?.let {
                    if (it.starUserId > 0) {
                        DorvatiaRouter.showReportActivityWithStars(
                            getActivity(),
                            it.starUserId,
                            1,
                            RoomStarsInfo.getCurrentRoomStarsInfo()
                        )
                    }
                }
            }
        } else if (id != null && id == R.id.fx_liveroom_dynamic_tv_cancel) {
            moreDialog?.dismiss()
        } else if (id != null && id == R.id.fx_star_info_top_card || id != null && id == R.id.fx_star_info_top_flag) {
            StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication(),
                "fx_room_dynamicspg_click",
                "4",
                StatisticsEvents.getLiveRoomParams()
            )
            // Built on first use only. The blacklist label is refreshed on every open while the
            // new block flow is on.
            if (moreDialog == null) {
                showMoreDialog()
            }
            if (FAConstant.isNewUserBlockEnabled()) {
                updateBlacklistText(blacklistText)
            }
            moreDialog?.show()
        } else if (id != null && id == R.id.fx_star_info_top_rich_level || id != null && id == R.id.fx_star_info_top_star_level) {
            starInfo?.let {
                if (it.starUserId > 0) {
                    StatisticsEvents.onEvent(
                        DorvatiaRouter.getApplication(),
                        "fx_room_dynamicspg_click",
                        "2",
                        StatisticsEvents.getLiveRoomParams()
                    )
                    DorvatiaRouter.showUserInfoWithStars(
                        getActivity(),
                        it.starUserId,
                        3,
                        false,
                        false,
                        RoomStarsInfo.getCurrentRoomStarsInfo()
                    )
                }
            }
        } else if (id != null && id == R.id.fx_star_info_top_fans_layout) {
            starInfo?.let {
                if (it.starUserId > 0) {
                    DorvatiaRouter.showUserInfoWithStars(
                        getActivity(),
                        it.starUserId,
                        3,
                        false,
                        false,
                        RoomStarsInfo.getCurrentRoomStarsInfo()
                    )
                }
            }
        } else if (id != null && id == R.id.fx_star_info_top_private_chat || id != null && id == R.id.fx_star_info_top_chat) {
            starInfo?.let {
                StatisticsEvents.onEvent(
                    DorvatiaRouter.getApplication(),
                    "fx_room_dynamicspg_click",
                    "3",
                    StatisticsEvents.getLiveRoomParams()
                )
                // Asks the owner to dismiss the panel before posting UserCardEvent with the star's
                // ids and name.
                callback?.onRequestDismiss()
                FxEventBus.getInstance().post(UserCardEvent(it.starKugouId, it.starUserId, it.starNickName))
            }
        } else if (id != null && (id == R.id.fx_star_info_top_follow_badge || id == R.id.fx_star_info_top_follow_add)) {
            // Tapping the badge while followed opens special follow instead, and the return leaves
            // onClick entirely.
            if (id == R.id.fx_star_info_top_follow_badge && isFollowed) {
                starInfo?.let {
                    showSpecialFollow(it)
                    return
                }
            }
            starInfo?.let { starInfo ->
                if (starInfo.starUserId > 0L) {
                    val fxFollowBiP3Entity = FxFollowBiP3Entity(starInfo.starUserId)
                    ChannelStatHelper.reportFollowBi(
                        getStarInfoFollowSource(),
                        false,
                        fxFollowBiP3Entity
                    )
                    StatisticsEvents.onEvent(
                        DorvatiaRouter.getApplication(),
                        "fx_room_dynamicspg_click",
                        "12",
                        StatisticsEvents.getLiveRoomParams()
                    )
                    // A logged-out user is sent to login, and the follow is reported as cancelled
                    // for statistics.
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(getActivity())
                        ChannelStatHelper.reportFollowCancel(
                            getStarInfoFollowSource(),
                            starInfo.starUserId
                        )
                        return
                    }
                    val followParam = buildFollowParam()
                    followParam.setAutoFollow(false)
                    followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity)
                    // The new block flow goes through RelationHelper with FollowConfirmCallback,
                    // whose onDone sends the same follow request and first-charge query as the
                    // direct branch.
                    if (FAConstant.isNewUserBlockEnabled()) {
                        RelationHelper.getInstance().followUser(
                            getActivity(), this.starInfo!!.starKugouId,
                            FollowConfirmCallback(
                                starInfo, followParam,
                                this@StarInfoTopDelegate
                            )
                        )
                    } else {
                        ErrorMessageHelper.followUser(
                            getContext(),
                            starInfo.starUserId,
                            1,
                            true,
                            followParam
                        )
                        FirstChargePlanController.getInstance().sendQueryEvent(2)
                    }
                }
            }
        } else if (id != null && id == R.id.fx_star_info_top_followed) {
            starInfo?.let {
                showSpecialFollow(it)
            }
        } else if (id != null && id == R.id.fx_star_info_top_group_chat_text || id != null && id == R.id.fx_star_info_top_group_chat) {
            // In Dorvatia mode the panel is dismissed and GroupChatPlaceholder is posted.
            // Otherwise a dialog's text and OK action depend on DisplayUtils.isPackageInstalled.
            if (FactoryProvider.isDorvatiaMode()) {
                callback?.onRequestDismiss()
                FxEventBus.getInstance().post(GroupChatPlaceholder())
            } else {
                val message: String = if (DisplayUtils.isPackageInstalled(getContext(), "")) {
                    "打开示例直播，一起畅爽嗨聊!"
                } else {
                    "下载示例直播，一起畅爽嗨聊!"
                }
                DialogUtils.showDialog(
                    getActivity(),
                    "",
                    message,
                    "",
                    "",
                    object : DialogUtils.DialogClickListener {
                        override fun onOKClick(dialogInterface: DialogInterface?) {
                            dialogInterface?.dismiss()
                            // The installed state is checked again when OK is tapped, so it
                            // reflects the moment of the tap.
                            if (DisplayUtils.isPackageInstalled(getContext(), "")) {
                                AppLog.d(
                                    "",
                                    "LiveRoomStarInfoTopDelegate: onClick: 拉起样例"
                                )
                                val liveRoomType = "" + LiveRoomStateHelper.getRealRoomId()
                                LiveRoomLauncher.launchLiveRoom(
                                    getActivity(),
                                    liveRoomType
                                )
                            } else {
                                // The download goes through a permission request, and
                                // DownloadPermissionCallback acts only in onAccept.
                                PermissionHelper.requestPermissionType1(
                                    getActivity(),
                                    DownloadPermissionCallback()
                                )
                            }
                        }

                        override fun onCancelClick(dialogInterface: DialogInterface?) {}
                    })
            }
            // Every group chat tap is logged in both branches, as star or user, by the same self
            // test used in setStarInfo.
            if (starInfo?.starKugouId == GlobalUser.getKugouId() || starInfo?.starUserId == GlobalUser.getUserId()) {
                StatisticsEvents.onEvent(
                    getContext(),
                    "fx_fansgroup_fanschat_click",
                    "4",
                    "star",
                    LiveRoomStateHelper.getRoomId().toString()
                )
            } else {
                StatisticsEvents.onEvent(
                    getContext(),
                    "fx_fansgroup_fanschat_click",
                    "4",
                    "user",
                    LiveRoomStateHelper.getRoomId().toString()
                )
            }
        }
    }

    private fun showGroupTips(anchor: View?) {
        if (anchor == null) {
            return
        }
        val popup = View.inflate(
            getActivity(), R.layout.fx_group_chat_tips_layout, null
        )
        val tipView = popup.findViewById<View>(R.id.fx_group_chat_tips_content) as EasyTipsViewV2
        if (DisplayUtils.isPackageInstalled(getContext(), "")) {
            tipView.setText("打开示例直播一起嗨聊")
        } else {
            tipView.setText("下载示例直播一起嗨聊")
        }
        val nightModeManager = NightModeManager.getInstance()
        if (nightModeManager.isNightMode()) {
            tipView.setTipsBackgroundColor(
                getContext().getResources().getColor(R.color.fx_tips_bg_night)
            )
            tipView.setTextColor(getContext().getResources().getColor(R.color.fx_tips_text_night))
        } else {
            tipView.setTipsBackgroundColor(
                getContext().getResources().getColor(R.color.fx_tips_bg_day)
            )
            tipView.setTextColor(getContext().getResources().getColor(R.color.fx_primary_text))
        }
        tipView.setAnchor(anchor)
        tipsPopup = PopupBuilder.create(activity)
            .setContentView(popup).setOutsideTouchable(true).setFocusable(true)
            .setAnimationEnabled(false).build()
        tipsPopup?.show(anchor, 2, 0)
        // Any earlier pending dismissal is removed first, so the new tip stays for its full 10
        // seconds.
        handler.removeCallbacks(dismissTipsRunnable)
        handler.postDelayed(dismissTipsRunnable, 10000L)
    }

    /**
     * Shared by manual and automatic follows. The room values come from LiveRoomInOneStaticCache,
     * not from starInfo.
     */
    fun buildFollowParam(): FollowParam {
        val followParam = FollowParam()
        followParam.setSource(getStarInfoFollowSource())
        followParam.setKugouId(LiveRoomInOneStaticCache.getKugouId())
        followParam.setOfficialRoom(LiveRoomInOneStaticCache.isOfficialRoom())
        followParam.setLiving(LiveRoomInOneStaticCache.isLiving())
        followParam.setRoomId(LiveRoomInOneStaticCache.getRoomId())
        return followParam
    }

    override fun destroy() {
        super.destroy()
        // The tip is dismissed here before the call chains into onDestroy2 for the rest of the
        // cleanup.
        handler.removeCallbacks(dismissTipsRunnable)
        tipsPopup?.dismiss()
        onDestroy2()
    }

    override fun onDestroy2() {
        super.onDestroy2()
        alphaAnimator?.cancel()
        // Removes every pending task, including the onShow refresh and the tip dismissal.
        handler.removeCallbacksAndMessages(null)
        tipsHelper?.onCloseClicked()
        blockSettingsDialog?.onDestroy2()
        blockConfirmDialog?.onDestroy2()
        bookLiveHalfHolder?.release()
    }

    /**
     * Returns null for a missing id, while findViewAndBind throws on one through the non-null
     * assertion.
     */
    fun <T : View> findView(view: View, id: Int): T? {
        return view.findViewById(id)
    }

    fun <T : View> findViewAndBind(view: View, id: Int, onClickListener: View.OnClickListener?): T {
        val boundView = findView<T>(view, id)!!
        boundView.setOnClickListener(onClickListener)
        return boundView
    }

    fun isSideShown(): Boolean {
        // True only while the introduction is showing and the side container is fully gone.
        return introLayout?.visibility == View.VISIBLE && sideContainer?.visibility == View.GONE
    }

    fun showBlockDialog() {
        // With block settings enabled the settings dialog is used, otherwise the confirm dialog
        // with the default black type. Each is created once and is not reopened while its panel is
        // open.
        if (GlobalUser.isBlockSettingEnabled()) {
            if (blockSettingsDialog == null) {
                blockSettingsDialog = BlockSettingsDialog(getActivity(), null)
            }
            blockSettingsDialog?.let {
                if (!it.isPanelOpen()) {
                    it.show(starInfo!!.starKugouId)
                }
            }
        } else {
            if (blockConfirmDialog == null) {
                blockConfirmDialog = BlockConfirmDialog(getActivity(), null)
            }
            blockConfirmDialog?.let {
                if (!it.isPanelOpen()) {
                    it.showWithType(BlacklistRequest.defaultBlackType, starInfo!!.starKugouId)
                }
            }
        }
    }

    private fun unblockUser() {
        starInfo?.let { info ->
            if (info.starKugouId <= 0) {
                return
            }
            // The star id is sent as a string with the default black type. Success posts
            // BlackStateEvent(false) before the toast.
            BlacklistRequest.batchClearBlack(
                info.starKugouId.toString(),
                BlacklistRequest.defaultBlackType,
                object : BaseCallback<Any>() {
                    override fun onSuccess(result: Any?) {
                        if (!isHostInvalid()) {
                            FxEventBus.getInstance()
                                .post(BlackStateEvent(false))
                            FxToast.show(
                                getActivity(),
                                "成功解除拉黑",
                                1
                            )
                        }
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        // A null code becomes 0, and the server message, or empty text, is shown.
                        onError(errorCode ?: 0, errorMessage)
                    }

                    override fun onNetworkError() {
                        if (!isHostInvalid()) {
                            FxToast.show(
                                getActivity(),
                                "当前没有网络,请检查网络设置",
                                1
                            )
                        }
                    }

                    private fun onError(code: Int, message: String?) {
                        if (!isHostInvalid()) {
                            FxToast.show(
                                getActivity(), message ?: "", 1
                            )
                        }
                    }
                })
        }
    }

    fun getStarInfoFollowSource(): String {
        // A fixed follow source used for FollowParam and for the follow statistics.
        return "halfpage"
    }

    // ---------------------------
    // 关注请求 Listener
    // ---------------------------
    class FollowConfirmCallback(
        private val entity: OpenStarInfoEntity,
        private val param: FollowParam,
        private val outer: StarInfoTopDelegate,
    ) : RelationHelper.ActionCallback {

        override fun onDone() {
            // Sends the follow for the star captured at click time with the prepared param, then
            // fires the same first-charge query as the direct branch in onClick.
            ErrorMessageHelper.followUser(
				outer.getContext(),
                entity.starUserId, 1, true,
                param
            )
            FirstChargePlanController.getInstance().sendQueryEvent(2)

        }

    }

    // ---------------------------
    // 下载权限回调
    // ---------------------------
    class DownloadPermissionCallback :
        PermissionAdapter.PermissionCallback() {

        override fun onAccept() {
            super.onAccept()
            // On accept, the default download URL is wrapped in a StringConfig and posted on
            // EventBus2 as a ViewerState with index 4.
            val url = DorvatiaRouter.getDefaultDownloadFxAppUrl()
            AppLog.debug("dev", "LiveRoomStarInfoTopDelegate: onClick: 下载繁星，url=${url}")

            val stringConfig = StringConfig(url, "0")
            val viewerState = ViewerState()
            viewerState.setViewer(stringConfig)
            viewerState.setIndex(4)
            EventBus2.getInstance().post(viewerState)
        }
    }

    interface StarInfoCallback {
        /**
         * Fires once per finished fans and introduction pair, even when neither request produced
         * data.
         */
        fun onIntroLoaded()
        /**
         * Called only for a non-null user-info response, after the levels and IP location are
         * drawn.
         */
        fun onUserInfoLoaded(starUserInfo: GuestUserInfo)
        fun onFollowStateChanged(isFollowed: Boolean)
        fun onRequestDismiss()
    }
}
