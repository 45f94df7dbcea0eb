/*
 * Drives the header of the "mine" profile page: it finds the header views, wires their clicks, and
 * keeps them in step with MineViewModel2. bindView is the entry point and must run before anything
 * else, because every observer and click branch writes to view fields that only bindView assigns.
 * After binding views, it registers one LiveData observer per view-model field, scoped to
 * parentFragment, and then asks the view model to load. onClick drops clicks that fail the
 * throttle or the login check, then dispatches on the view id to routes, clipboard copies or
 * handler messages. Several header widths change at runtime, so updateNicknameMaxWidth re-fits the
 * nickname after each such change.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.FontManager
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.sdk.user.entity.CelebrationHonourEntity
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.user.honour.CelebrationHonourBadge
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ViewUtils2
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusFlagHolder
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.UserStatusHelper
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.ui.UserStatusFragment
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.history.HistoryRecordActivity
import com.zaltatro.dorvatia.modul.category.ui.RoomManagerActivity
import com.zaltatro.dorvatia.modul.mainframe.helper.PlayTabListener
import com.zaltatro.dorvatia.modul.mine.account.AccountNoteManager
import com.zaltatro.dorvatia.modul.mine.event.MineRefreshEvent
import com.zaltatro.dorvatia.modul.mine.viewmodel.MineViewModel2
import com.zaltatro.dorvatia.resource.R
import com.zaltatro.dorvatia.router.FARouterManager

/**
 * Builds on ProfileRequestDelegate with the activity and the handler callback, so messages passed
 * to sendMessage reach that callback. fromLiveRoom is handed to the view model as needShow once
 * observers are registered.
 */
class MineHeaderDelegate2 constructor(
    activity: Activity,
    private val parentFragment: Fragment,
    handler: Handler.Callback,
    private val fromLiveRoom: Boolean
) : ProfileRequestDelegate(activity, handler), View.OnClickListener {

    /**
     * Comes from the ViewModelProvider of parentFragment, so it lives in that fragment's store and
     * is shared with any other caller that asks the same fragment for MineViewModel2. reset()
     * releases it.
     */
    private val viewModel: MineViewModel2 = parentFragment.let { ViewModelProviders.of(it).get(MineViewModel2::class.java) }

    /**
     * Every view field stays null until bindView runs. A field also stays null when the layout
     * lacks its id, and the null-safe calls below then skip that view.
     */
    var avatarView: ImageView? = null
        private set

    var nicknameView: TextView? = null
        private set

    var userStatusView: UserStatusView? = null
        private set

    var accountIdLayout: View? = null
        private set

    var userIdView: TextView? = null
        private set

    var countView: TextView? = null
        private set

    /**
     * Holds the id copied to the clipboard when noCountLayout is clicked.
     */
    var kugouIdView: TextView? = null
        private set

    var noCountLayout: View? = null
        private set

    var fansCountView: TextView? = null
        private set

    var countLayout: View? = null
        private set

    var followCountView: TextView? = null
        private set

    private var extraInfoView: TextView? = null

    var diamondLeftIcon: ImageView? = null
        private set

    var diamondRightIcon: ImageView? = null
        private set

    /**
     * Hidden when the gift entry is clicked; its content comes from showBadgeCount.
     */
    private var guideTextView: TextView? = null

    var visitorTipView: TextView? = null
        private set

    var waitingTextView: TextView? = null
        private set

    var waitingLayout: View? = null
        private set

    private var promoExtraView: View? = null

    var starBarView: View? = null
        private set

    /**
     * Makes the recent-visit entrance show event fire at most once while enabled;
     * setEnabled(false) clears it so the event can fire again.
     */
    var visitorEntranceShown: Boolean = false

    var settingsEntryView: View? = null
        private set

    var liveEntryView: View? = null
        private set

    var liveEntryExtraView: View? = null
        private set

    var progressPercentView: TextView? = null
        private set

    var extraTextView: TextView? = null
        private set

    private var floatBarImageView: ImageView? = null

    var giftEntryView: View? = null
        private set

    var visitorCountView: TextView? = null
        private set

    var guestCountView: TextView? = null
        private set

    /**
     * The title, container and "more" views are passed together to renderHonourList.
     */
    private var honourTitleView: View? = null

    private var honourContainer: ViewGroup? = null

    private var honourMoreView: View? = null

    private var promoEntryView: View? = null

    private var promoContainer: ViewGroup? = null

    private var fanBadgeView: View? = null

    /**
     * Binds every view, then applies fonts, then registers observers, and only then requests user
     * info. Views that need clicks are bound through findViewAndSetClick, with this class as the
     * listener.
     */
    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        starBarView = findView(rootView, R.id.mine_star_bar)
        avatarView = findViewAndSetClick(rootView, R.id.mine_avatar, this) as ImageView?
        visitorTipView = findViewAndSetClick(rootView, R.id.mine_visitor_tip, this) as TextView?
        waitingTextView = rootView?.findViewById(R.id.mine_waiting_text)
        waitingLayout = findViewAndSetClick(rootView, R.id.mine_waiting_layout, this)
        // Starts hidden so the visitor tip shows first; only a positive vipCount makes it visible.
        waitingLayout?.visibility = View.GONE
        fansCountView = rootView?.findViewById(R.id.mine_fans_count)
        followCountView = rootView?.findViewById(R.id.mine_follow_count)
        visitorCountView = rootView?.findViewById(R.id.mine_visitor_count)
        guestCountView = rootView?.findViewById(R.id.mine_guest_count)
        nicknameView = findViewAndSetClick(rootView, R.id.mine_nickname, this) as TextView?
        if (UserStatusConfig.isStatusEnabled() && !ExpressEdition.isExpressEdition) {
            userStatusView = findViewAndSetClick(rootView, R.id.mine_user_status, this) as UserStatusView?
        }
        accountIdLayout = findViewAndSetClick(rootView, R.id.mine_account_id_layout, this)
        userIdView = rootView?.findViewById(R.id.mine_user_id)
        noCountLayout = findViewAndSetClick(rootView, R.id.mine_no_count_layout, this)
        kugouIdView = rootView?.findViewById(R.id.mine_kugou_id)
        countLayout = findViewAndSetClick(rootView, R.id.mine_count_layout, this)
        countView = rootView?.findViewById(R.id.mine_count)
        giftEntryView = findViewAndSetClick(rootView, R.id.mine_gift_entry, this)
        extraInfoView = rootView?.findViewById(R.id.mine_extra_info)
        guideTextView = rootView?.findViewById(R.id.mine_guide_text)
        diamondLeftIcon = rootView?.findViewById(R.id.mine_diamond_left)
        diamondRightIcon = rootView?.findViewById(R.id.mine_diamond_right)
        settingsEntryView = rootView?.findViewById(R.id.mine_settings_entry)
        // These entries are not kept in fields; they need only the shared click listener.
        findViewAndSetClick<View>(rootView, R.id.mine_fans_entry, this)
        findViewAndSetClick<View>(rootView, R.id.mine_follow_entry, this)
        findViewAndSetClick<View>(rootView, R.id.mine_guard_entry, this)
        findViewAndSetClick<View>(rootView, R.id.mine_manager_entry, this)
        liveEntryView = findViewAndSetClick(rootView, R.id.mine_live_entry, this)
        liveEntryExtraView = findViewAndSetClick(rootView, R.id.mine_live_entry_extra, this)
        progressPercentView = rootView?.findViewById(R.id.mine_progress_percent)
        extraTextView = rootView?.findViewById(R.id.mine_extra_text)
        floatBarImageView = findViewAndSetClick(rootView, R.id.mine_float_bar, this) as ImageView?
        floatBarImageView?.let {
            // The skin drawable replaces the layout's image only when the skin supplies one.
            val drawable = SkinResourceManager.getInstance(context).getDrawable("fx_mine_top_floatbar_bg")
            if (drawable != null) {
                it.setImageDrawable(drawable)
            }
        }
        giftEntryView?.let {
            // Gives the gift entry a pill background with a 21dp corner radius and a mostly
            // transparent black fill.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            gradientDrawable.cornerRadius = DisplayUtil.dipToPx(21f)
            gradientDrawable.setColor(DisplayUtil.parseColor("#0B000000"))
            it.background = gradientDrawable
        }
        honourTitleView = findView(rootView, R.id.mine_honour_title)
        honourContainer = findView(rootView, R.id.mine_honour_container) as ViewGroup?
        honourMoreView = findView(rootView, R.id.mine_honour_more)
        promoEntryView = findView(rootView, R.id.mine_promo_entry)
        promoContainer = findView(rootView, R.id.mine_promo_container) as ViewGroup?
        promoExtraView = findView(rootView, R.id.mine_promo_extra)
        fanBadgeView = findViewAndSetClick(rootView, R.id.mine_fan_badge, this)
        // Long press on the avatar opens the developer settings in debug mode
        if (AppConfig.isTestMode()) {
            avatarView?.setOnLongClickListener(View.OnLongClickListener {
                activity.startActivity(Intent().apply {
                    component = ComponentName(activity.packageName, LiveBaseManager.get().developSettingActivity)
                })
                true
            })
        }
        // Observers are registered before loadUserInfo, so the values the load produces reach the
        // views.
        applyFont()
        observeViewModel()
        viewModel.loadUserInfo()
        // Sends the recent-visit request only when auto switch is on.
        refreshRecentVisit()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Re-enabling after a disable lets the entrance show event fire again.
        if (!enabled) {
            visitorEntranceShown = false
        }
    }

    /**
     * Each observer is tied to parentFragment's lifecycle, so updates stop once the fragment is
     * destroyed. Calling this method twice would register duplicate observers.
     */
    private fun observeViewModel() {
        viewModel.needShow = fromLiveRoom
        viewModel.userBaseInfo.observe(parentFragment, Observer { entity ->
            val url = ImageUrlHelper.getSizedUrl(entity?.mUserLogoUrl, "400x400")
            ImageLoader.with(context)
                    .load(url)
                    .placeholder(R.drawable.default_avatar)
                    .resize(-1, -1).circle()
                    .into(avatarView)
            nicknameView?.text = entity?.mUserNickname
            // A null entity or a non-positive id clears the text rather than showing "0".
            val userId = entity?.mUserId ?: 0L
            if (userId > 0) {
                userIdView?.text = userId.toString()
            } else {
                userIdView?.text = ""
            }
            // A null id leaves the previous text untouched, whereas a zero or negative id clears
            // it.
            entity?.mKugouId?.let {
                if (it > 0) {
                    kugouIdView?.text = it.toString()
                } else {
                    kugouIdView?.text = ""
                }
            }
            entity?.let {
                // Only negative counts hide the view; zero still shows as "0".
                if (it.mFansNum >= 0) {
                    fansCountView?.visibility = View.VISIBLE
                    fansCountView?.text = buildCountText(it.mFansNum)
                } else {
                    fansCountView?.visibility = View.GONE
                }
                val kgId = it.mKugouId
                if (kgId != null) {
                    // Pushes the fans count to the account API only when the entity carries an id.
                    LiveApi.getAccountApi().updateAccountFansCount(kgId, it.mFansNum.toLong())
                }
            }
            entity?.let {
                if (it.mFollowNum >= 0) {
                    followCountView?.visibility = View.VISIBLE
                    followCountView?.text = buildCountText(it.mFollowNum)
                } else {
                    followCountView?.visibility = View.GONE
                }
            }
        })
        viewModel.userStatus.observe(parentFragment, Observer { entity ->
            userStatusView?.bindEntity(entity, true)
            updateNicknameMaxWidth()
            // The status show event and the flag event fire only when status is clickable, the
            // delegate is enabled and not stopped, and the status view is visible.
            if (UserStatusHelper.canClick() && enabled && !stopped && userStatusView?.visibility == View.VISIBLE) {
                StatisticsEvents.onEvent(context, "fx_profile_state_show", UserStatusHelper.getVisibilityCode(true),
                        UserStatusHelper.getStatusCode(true, entity), UserStatusHelper.getPlatformCode())
                EventBus2.getDefault().post(UserStatusFlagHolder().apply { flag = true })
            }
        })
        viewModel.roomId.observe(parentFragment, Observer { roomId ->
            if (AccountNoteManager.isAccountSwitchEnabled) {
                accountIdLayout?.visibility = View.VISIBLE
                noCountLayout?.visibility = View.GONE
                countLayout?.visibility = View.GONE
                return@Observer
            }
            accountIdLayout?.visibility = View.GONE
            // A null or non-positive id shows noCountLayout. For example, 0 shows noCountLayout,
            // while 12345 shows countLayout with the text "12345".
            if (roomId == null || roomId <= 0L) {
                countLayout?.visibility = View.GONE
                noCountLayout?.visibility = View.VISIBLE
            } else {
                countView?.text = roomId.toString()
                countLayout?.visibility = View.VISIBLE
                noCountLayout?.visibility = View.GONE
            }
        })
        viewModel.birthType.observe(parentFragment, Observer { type ->
            if (type != null && type > 0) {
                diamondLeftIcon?.visibility = View.VISIBLE
                diamondRightIcon?.visibility = View.VISIBLE
                diamondLeftIcon?.setImageResource(StarDiamondHelper.getLeftIconRes(type))
                diamondRightIcon?.setImageResource(StarDiamondHelper.getRightIconRes(type))
                starBarView?.setBackgroundColor(StarDiamondHelper.getBackgroundColor(context, type))
            } else {
                diamondLeftIcon?.visibility = View.GONE
                diamondRightIcon?.visibility = View.GONE
                starBarView?.setBackgroundColor(context.resources.getColor(R.color.mine_star_bar_default))
            }
        })
        viewModel.showLogin.observe(parentFragment, Observer { show ->
            giftEntryView?.visibility = if (show == true) View.VISIBLE else View.GONE
            updateNicknameMaxWidth()
        })
        viewModel.adminCount.observe(parentFragment, Observer { count ->
            if (count != null && count >= 0) {
                visitorCountView?.visibility = View.VISIBLE
                visitorCountView?.text = buildCountText(count)
            } else {
                visitorCountView?.visibility = View.GONE
            }
        })
        viewModel.guardCount.observe(parentFragment, Observer { count ->
            if (count != null && count >= 0) {
                guestCountView?.visibility = View.VISIBLE
                guestCountView?.text = buildCountText(count)
            } else {
                guestCountView?.visibility = View.GONE
            }
        })
        viewModel.hasNew.observe(parentFragment, Observer { hasNew ->
            settingsEntryView?.visibility = if (hasNew == true) View.VISIBLE else View.GONE
        })
        viewModel.vipShow.observe(parentFragment, Observer { show ->
            liveEntryView?.visibility = if (show == true) View.VISIBLE else View.GONE
            liveEntryExtraView?.visibility = if (show == true) View.VISIBLE else View.GONE
            // Outside test mode the extra live entry is hidden again even when show is true. In
            // test mode a true value shows both entries.
            if (!AppConfig.isTestMode() && show == true) {
                liveEntryExtraView?.visibility = View.GONE
            }
        })
        viewModel.managerCount.observe(parentFragment, Observer { count ->
            if (count != null) {
                // Negative values clamp to 0, and 100 or more hides the text. For example, -5
                // gives "0%", 42 gives "42%" and 100 gives an empty string.
                val percent = if (count < 0) 0 else count
                progressPercentView?.text = if (percent >= 100) "" else "$percent%"
            }
        })
        viewModel.recentVisitorCount.observe(parentFragment, Observer { count ->
            if (count != null) {
                // Logs the entrance show event once per enabled period and includes the first
                // count it saw.
                if (!visitorEntranceShown && enabled) {
                    visitorEntranceShown = true
                    StatisticsEvents.onEvent(context, "fx_message_recentvisit_entrance_show", "", "",
                            ParamBuilder.create().put("place", "mine").put("num", count).toEscapedJson())
                }
                // A positive count uses the formatted count string; zero or a negative count uses
                // the default text.
                val text = if (count > 0) {
                    DorvatiaRouter.getApplication().getString(R.string.mine_visitor_count_text, count)
                } else {
                    DorvatiaRouter.getApplication().getString(R.string.mine_visitor_default_text)
                }
                visitorTipView?.text = text
                // The tip is forced visible only when the waiting layout is not showing, so the
                // vipCount state keeps priority.
                if (waitingLayout?.visibility != View.VISIBLE) {
                    visitorTipView?.visibility = View.VISIBLE
                    waitingLayout?.visibility = View.GONE
                }
            }
        })
        viewModel.vipCount.observe(parentFragment, Observer { count ->
            if (count != null) {
                // A positive count swaps the visitor tip for the waiting layout, labelled with the
                // formatted count plus a fixed suffix. Zero or a negative count swaps them back.
                if (count > 0) {
                    visitorTipView?.visibility = View.GONE
                    waitingLayout?.visibility = View.VISIBLE
                    waitingTextView?.text = NumberFormatUtils.formatCount(count.toLong()) + "人在等你回归"
                } else {
                    visitorTipView?.visibility = View.VISIBLE
                    waitingLayout?.visibility = View.GONE
                }
            }
        })
        viewModel.honourList.observe(parentFragment, Observer { list ->
            renderHonourList(list, honourContainer, honourTitleView, honourMoreView)
        })
        viewModel.authText.observe(parentFragment, Observer { ss ->
            if (ss != null) {
                extraTextView?.visibility = View.VISIBLE
                extraTextView?.text = ss
            } else {
                extraTextView?.visibility = View.GONE
            }
        })
        viewModel.myFollow.observe(parentFragment, Observer { show ->
            fanBadgeView?.visibility = if (show == true) View.VISIBLE else View.GONE
        })
    }

    /**
     * A null or empty list hides the title and clears the badges. Otherwise badges are rebuilt
     * from scratch, each 24dp high. Entities whose badge view is null are skipped, and index
     * counts only added badges, so only the first badge actually added has no 5dp left margin.
     */
    private fun renderHonourList(list: List<CelebrationHonourEntity>?, container: ViewGroup?, titleView: View?, moreView: View?) {
        if (list == null || list.isEmpty()) {
            titleView?.visibility = View.GONE
            container?.removeAllViews()
            return
        }
        if (list.isEmpty()) {
            return
        }
        titleView?.visibility = View.VISIBLE
        container?.removeAllViews()
        var index = 0
        for (entity in list) {
            val badgeView = CelebrationHonourBadge.createBadgeView(activity, entity) ?: continue
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(activity, 24f))
            if (index > 0) {
                params.leftMargin = DisplayUtils.dip2px(activity, 5f)
            }
            index++
            container?.addView(badgeView, params)
        }
        if (container != null) {
            // Once laid out, show the "more" view only when the badges are wider than the title view
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself after its first callback, so it measures once
                    // per render. Each render adds a new one-shot listener.
                    val containerWidth = container.measuredWidth
                    val titleWidth = titleView?.measuredWidth!!
                    val shouldShowMore = containerWidth > titleWidth
                    ThreadUtils.runOnMain {
                        moreView?.visibility = if (shouldShowMore) View.VISIBLE else View.GONE
                    }
                    container.removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    /**
     * Only the four count views get the typeface; when none is available they keep their layout
     * font.
     */
    private fun applyFont() {
        val typeface = FontManager.getInstance(activity).getAkrobatTypeface()
        if (typeface != null) {
            fansCountView?.typeface = typeface
            followCountView?.typeface = typeface
            guestCountView?.typeface = typeface
            visitorCountView?.typeface = typeface
        }
    }

    /**
     * Clicks pass the throttle first and then the login check. Only after both does the view id
     * choose the action.
     */
    override fun onClick(view: View?) {
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        // checkLoginState has already started login or a user refresh; the nickname click also
        // logs a login event.
        if (!checkLoginState()) {
            if (view?.id == R.id.mine_nickname) {
                StatisticsEvents.onEvent(activity, "fx_mine_login_click")
            }
            return
        }
        // A null view has no id to dispatch on, so the click is dropped.
        val viewId = view?.id ?: return
        when (viewId) {
            // The avatar, the nickname and the live entry all open the same route id, each logging
            // a different event.
            R.id.mine_avatar -> {
                StatisticsEvents.onEvent(activity, "fx_homepage_picture")
                FARouterManager.getInstance().startActivity(activity, 712554841)
            }
            R.id.mine_visitor_tip -> {
                DorvatiaRouter.startRecentVisitorActivity(activity, 3)
            }
            R.id.mine_waiting_layout -> {
                // Swaps the waiting layout back to the visitor tip before opening the call page.
                // The recall report uses a callback that ignores its result.
                waitingLayout?.visibility = View.GONE
                visitorTipView?.visibility = View.VISIBLE
                CallbackStarApi.showFullFansCallPage(context, SessionState.getUserId(), 9)
                CallbackStarApi.reportHighStarRecall(NoopNetworkCallback())
            }
            R.id.mine_nickname, R.id.mine_live_entry -> {
                StatisticsEvents.onEvent(context, "fx_mine_edit_personinfo_click")
                FARouterManager.getInstance().startActivity(activity, 712554841)
            }
            R.id.mine_user_status -> {
                // Stops early when the activity is unavailable, and shows a toast and stops when
                // there is no network.
                if (isActivityUnavailable) {
                    return
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    FxToast.show(context, "当前没有网络,请检查网络设置", 0, 1)
                    return
                }
                val entity = viewModel.userStatus.value
                val bundle = Bundle()
                bundle.putBoolean("KEY_IS_CLOSE_AFTER_SELECT", false)
                // The end-status button is requested only when a status entity exists and its
                // status is set.
                bundle.putBoolean("KEY_IS_SHOW_END_STATUS_BTN", entity != null && !entity.isUnSetStatus(true))
                bundle.putParcelable("KEY_USER_STATUS_PARAMS", entity)
                CoreProvider.getProvider().getLoginBridge().startPage(activity, UserStatusFragment::class.java, true, bundle)
                StatisticsEvents.onEvent(context, "fx_profile_state_click", UserStatusHelper.getVisibilityCode(true),
                        UserStatusHelper.getStatusCode(true, entity), UserStatusHelper.getPlatformCode())
            }
            // Each copy branch copies whatever the view currently shows; an id that was cleared to
            // empty copies an empty string.
            R.id.mine_account_id_layout -> {
                userIdView?.text?.let {
                    ClipboardUtil.copy(context, it.toString())
                }
            }
            R.id.mine_no_count_layout -> {
                kugouIdView?.text?.let {
                    ClipboardUtil.copy(context, it.toString())
                }
            }
            R.id.mine_count_layout -> {
                countView?.text?.let {
                    ClipboardUtil.copy(context, it.toString())
                }
            }
            R.id.mine_fans_entry -> {
                FARouterManager.getInstance().startActivity(context, 120477852)
                StatisticsEvents.onEvent(activity, "fx3_mine_fans_btn_click")
                StatisticsEvents.onEvent(activity, "fx_homepage_fans")
            }
            R.id.mine_follow_entry -> {
                DorvatiaRouter.showMyFollowsList(activity, 1)
                StatisticsEvents.onEvent(activity, "fx3_mine_concern_btn_click")
            }
            R.id.mine_guard_entry -> {
                // isStar is true only for a positive room id. Both events are logged even when no
                // user info exists and nothing opens.
                val userInfo = SessionState.getUserInfo()
                if (userInfo != null) {
                    val roomId = userInfo.roomId
                    val bundle = Bundle()
                    bundle.putBoolean("isStar", if (roomId > 0) true else false)
                    FARouterManager.getInstance().startActivity(context, 925121694, bundle)
                }
                StatisticsEvents.onEvent(activity, "fx_guard_mine_enter_click")
                StatisticsEvents.onEvent(activity, "fx_guard_mine_enter_btn_click")
            }
            R.id.mine_manager_entry -> {
                // When the manager admin feature is on, the manager route opens with the in-room
                // flag. Otherwise a history activity opens with a manager action.
                if (FAConstant.isManagerAdminEnabled()) {
                    val intent = Intent(context, RoomManagerActivity::class.java)
                    intent.putExtra("key_is_star", SessionState.isInRoom())
                    FARouterManager.getInstance().startActivity(context, 639712149, intent.extras)
                } else {
                    val intent = Intent(context, HistoryRecordActivity::class.java)
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.action = "com.zaltatro.dorvatia.ACTION_MANAGER"
                    context.startActivity(intent)
                }
                StatisticsEvents.onEvent(activity, StatisticsEvents.mineManagerClick)
            }
            R.id.mine_gift_entry -> {
                // Hides the guide text and re-fits the nickname. It stores the current time
                // through setCurrentUserId, turns auto switch off, and sends message 1 through the
                // handler.
                guideTextView?.visibility = View.GONE
                updateNicknameMaxWidth()
                MultiAccountConfig.setCurrentUserId(System.currentTimeMillis())
                MultiAccountConfig.setAutoSwitch(false)
                StatisticsEvents.onEvent(activity, "fx_account_switch_click", "mine")
                sendMessage(ProfileRequestDelegate.obtainMessage(1))
            }
            R.id.mine_live_entry_extra -> {
                StatisticsEvents.onEvent(context, "fx_mine_start_live_click")
                // Sends message 2 through the handler after logging the start-live click.
                sendMessage(Delegate.obtainMessage(2))
            }
            R.id.mine_fan_badge -> {
                val userInfo = SessionState.getUserInfo()
                // Enters the user's own room only when a positive room id exists; otherwise the
                // click does nothing.
                if (userInfo != null && userInfo.roomId > 0) {
                    StatisticsEvents.onEvent(context, StatisticsEvents.profileMomentVirtualEntranceClick,
                            SessionState.getUserId().toString())
                    val roomId = userInfo.roomId
                    ViewUtils2.enterRoom(context, SessionState.getUserId(), roomId)
                }
            }
        }
    }

    /**
     * Used where the network result is not needed: success, failure and network errors are all
     * ignored.
     */
    private class NoopNetworkCallback : BaseStringCallback() {
        override fun onSuccess(data: String?) {
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
        }

        override fun onNetworkError() {
        }
    }

    /**
     * Waits 200ms so the gift and status views have been measured after their visibility changes.
     * The maximum width is the screen width minus 68dp and those two widths. For example, a 1080px
     * screen at density 3 with a 150px gift view and no status view gives 1080 - 204 - 150 =
     * 726px.
     */
    private fun updateNicknameMaxWidth() {
        nicknameView?.postDelayed({
            val giftWidth = giftEntryView?.measuredWidth ?: 0
            val statusWidth = userStatusView?.measuredWidth ?: 0
            nicknameView?.maxWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 68f) - giftWidth - statusWidth
        }, 200L)
    }

    /**
     * Returns true only for a logged-in, non-default user. A logged-out user is sent to login, and
     * a logged-in user with missing or default info triggers a refresh; both cases return false.
     */
    private fun checkLoginState(): Boolean {
        if (!SessionState.isLoggedIn()) {
            DorvatiaRouter.startLogin(activity, 10)
            return false
        }
        val userInfo = SessionState.getUserInfo()
        if (SessionState.isLoggedIn() && (userInfo == null || userInfo.isDefaultUser)) {
            UserInfoManager.getInstance().refresh()
            return false
        }
        return true
    }

    /**
     * Negative counts format as 0. When the text contains the unit, its last character is set to
     * an absolute size of 12dip.
     */
    private fun buildCountText(count: Int): SpannableString {
        val text = NumberFormatUtils.formatCountWithUnit((if (count < 0) 0 else count).toLong())
        val spannable = SpannableString(text)
        // Shrink the trailing "万" unit
        if (text.contains("万") && text.isNotEmpty()) {
            spannable.setSpan(AbsoluteSizeSpan(12, true), text.length - 1, text.length,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * Refreshes recent visits only when the multi-account cache is enabled; otherwise the event is
     * ignored.
     */
    fun onEventMainThread(event: MineRefreshEvent) {
        if (!MultiAccountConfig.isCacheEnabled) {
            return
        }
        refreshRecentVisit()
    }

    private fun refreshRecentVisit() {
        // Message 5 goes through the handler only when auto switch is on, so turning it off via
        // the gift entry stops these requests.
        if (MultiAccountConfig.isAutoSwitch()) {
            sendMessage(ProfileRequestDelegate.obtainMessage(5))
        }
    }

    /**
     * Lets PlayTabListener fill the guide text with the count, then re-fits the nickname, since
     * the guide text may change the header layout.
     */
    fun showBadgeCount(count: Int) {
        PlayTabListener.showGuideBadge(guideTextView, count)
        updateNicknameMaxWidth()
    }

    /**
     * Runs the base reset and then releases the view model.
     */
    override fun reset() {
        super.reset()
        viewModel.release()
    }
}
