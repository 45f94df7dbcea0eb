/*
 * Builds the sidebar list of function items from the view model's function list, then keeps each
 * item's badge and visibility in step with separate red-point LiveData streams. onViewCreated must
 * run first: it finds the container, loading and scroll views, attaches the scroll listener and
 * registers every observer. refresh starts the loads whose results come back through those
 * observers. The per-key item lists and the privacy observers are rebuilt together whenever the
 * list content or the night mode changes. Show statistics are sent once per key between rebuilds,
 * for items that lie fully inside the scroll view's bounds, checked when the menu card shows and
 * on larger scrolls.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate
import com.zaltatro.dorvatia.common.view.menucard.MenuCard
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.dynamics.widget.FxScrollView
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MineEntryHandler
import com.zaltatro.dorvatia.modul.mainframe.entity.StarmarketHasPowerEntity
import com.zaltatro.dorvatia.modul.mainframe.protocol.StarmarketPowerProtocol
import com.zaltatro.dorvatia.modul.mainframe.ui.mine.SideFunctionView
import com.zaltatro.dorvatia.modul.mine.SourceResolver
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncKey
import com.zaltatro.dorvatia.modul.mine.viewmodel.MineViewModel
import com.zaltatro.dorvatia.res.R
import com.zaltatro.dorvatia.splash.helper.PrivacyRedPointHelper

/**
 * 管理侧边功能区
 */
class MineSideFunctionDelegate(
    private val baseActivity: BaseActivity,
    handler: Handler.Callback?,
    private val fromLiveroom: Boolean
) : BaseDelegate(baseActivity as Activity, handler) {

    /**
     * One click handler is shared by every item and released in onDestroy.
     */
    private val adapterHolder = MineEntryHandler(baseActivity, null, true)

    /**
     * Scoped to the activity's ViewModelStore, so it is the same instance for every caller using
     * that activity; it is created lazily, first in observeViewModel.
     */
    private val viewModel: MineViewModel by lazy {
        ViewModelProvider(
            activity as ViewModelStoreOwner,
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
        ).get(MineViewModel::class.java)
    }

    private var rootView: View? = null
    private var containerLayout: LinearLayout? = null
    private var loadingView: FACommonLoadingView? = null

    /**
     * Items are grouped by key so badge observers can reach them without scanning the container;
     * all three lists are cleared on each rebuild.
     */
    private val taskListViews = mutableListOf<SideFunctionView>()
    private val bossGroupViews = mutableListOf<SideFunctionView>()
    private val externalReportViews = mutableListOf<SideFunctionView>()
    /**
     * Kept so they can be removed from the shared privacy LiveData before a rebuild; otherwise
     * removed items would keep receiving updates.
     */
    private val privacyObservers = mutableListOf<FunctionVisibilityObserver>()

    /** 上次暗黑模式状态 */
    private var lastDarkMode: Boolean? = null

    private var scrollView: FxScrollView? = null
    /**
     * A scroll event triggers exposure checks only when its scrollY passes 50dp in either
     * direction.
     */
    private var scrollThreshold = DisplayUtils.dip2px(activity, 50f)
    /**
     * Keys already reported since the last rebuild, so each item's show event is sent once.
     */
    private val reportedKeys = HashSet<String>()
    /**
     * Computed on the first visibility check and then reused.
     */
    private var scrollHitRect: Rect? = null

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared click handler after the base teardown.
        adapterHolder.release()
    }

    override fun onViewCreated(contentView: View?) {
        super.onViewCreated(contentView)
        // With a null view the view fields stay null, but the observers still register; their
        // later updates reach only null-safe calls.
        contentView?.let {
            rootView = it
            containerLayout = it.findViewById(R.id.side_function_container)
            loadingView = it.findViewById(R.id.side_function_loading)
            scrollView = it.findViewById(R.id.side_function_scroll)
            bindScrollListener()
        }
        observeViewModel()
        // The indicator stays until the first list emission arrives, whether or not it is empty.
        showLoadingView()
    }

    private fun observeViewModel() {
        viewModel.sideFuncList.observe(activity as LifecycleOwner, Observer { list ->
            hideLoadingView()
            // Loading is hidden even for a null or empty list, but the current items stay as they
            // are.
            if (list.isNullOrEmpty()) return@Observer

            // These flags note which keys are present, so their red points are loaded after the
            // views exist. They are set even when no rebuild happens.
            var needTeamMsgRedPoint = false
            var needTaskRedPoint = false
            var needReportRedPoint = false
            val filtered = list.filterNotNull().onEach {
                when (it.key) {
                    FuncKey.BOSS_GROUP.key -> needTeamMsgRedPoint = true
                    FuncKey.TASK_LIST.key -> needTaskRedPoint = true
                    FuncKey.EXTERNAL_REPORT_MANAGEMENT_KEY.key -> needReportRedPoint = true
                }
            }

            // The first emission always counts as a mode change, which forces the initial build
            // even if the view model reports the list as unchanged; afterwards only a real
            // light/dark switch counts.
            val isDarkMode = isNightMode()
            var modeChanged = false
            if (lastDarkMode == null) {
                lastDarkMode = isDarkMode
                modeChanged = true
            } else if (lastDarkMode != isDarkMode) {
                lastDarkMode = isDarkMode
                modeChanged = true
            }

            // Rebuild only when the content changed or the colours must be resolved again;
            // otherwise the existing items and their badges stay.
            if (!viewModel.funcUnchanged || modeChanged) {
                // A list holding only null entries leaves the previous items in place.
                if (filtered.isEmpty()) return@Observer

                containerLayout?.removeAllViews()
                bossGroupViews.clear()
                taskListViews.clear()
                externalReportViews.clear()
                // Old privacy observers are detached before their views are dropped, so the shared
                // LiveData stops updating removed items.
                privacyObservers.forEach { PrivacyRedPointHelper.getPrivacyRed().removeObserver(it) }
                privacyObservers.clear()
                // Clearing lets the new items be reported again.
                reportedKeys.clear()

                filtered.forEach { funcBean ->
                    if (funcBean.key == FuncKey.SPACE.key) {
                        val dp18 = DisplayUtils.dip2px(context, 18f)
                        val empty = View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, dp18
                            )
                        }
                        containerLayout?.addView(empty)
                    } else {
                        // The feedback item is skipped entirely when the remote switch is off, so
                        // it never gets a position.
                        if (funcBean.key == FuncKey.OPINION_FEEDBACK.key && !RemoteConfig.isMyFeedbackEnabled()) {
                            return@forEach
                        }

                        val itemView = SideFunctionView(context)
                        itemView.bind(baseActivity, fromLiveroom, funcBean, viewModel)
                        itemView.setOnFuncClickListener(adapterHolder)

                        // Each item is 50dp tall, with 19dp margins on both sides.
                        val itemHeight = DisplayUtils.dip2px(context, 50f)
                        val margin19 = DisplayUtils.dip2px(context, 19f)
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, itemHeight
                        ).apply {
                            marginStart = margin19
                            marginEnd = margin19
                        }
                        containerLayout?.addView(itemView, params)

                        when (funcBean.key) {
                            FuncKey.TASK_LIST.key -> taskListViews.add(itemView)
                            FuncKey.BOSS_GROUP.key -> bossGroupViews.add(itemView)
                            FuncKey.EXTERNAL_REPORT_MANAGEMENT_KEY.key -> {
                                // The report item is added but hidden when the entrance switch is
                                // off or no user is logged in; a later reporterRedPoint value can
                                // still change its visibility.
                                if (!FAConstant.isReportAssistantEntranceOn() || !SessionState.isLoggedIn()) {
                                    itemView.visibility = View.GONE
                                }
                                externalReportViews.add(itemView)
                            }
                            FuncKey.PRIVACY_CENTER.key -> {
                                // Each privacy item gets its own observer, bound to the activity
                                // lifecycle.
                                val privacyObserver = FunctionVisibilityObserver(itemView)
                                privacyObservers.add(privacyObserver)
                                PrivacyRedPointHelper.getPrivacyRed().observe(
                                    activity as LifecycleOwner,
                                    privacyObserver
                                )
                            }
                            else -> {}
                        }
                    }
                }

                // Numbering runs after all items are added and counts only visible
                // SideFunctionViews.
                updatePositions()
            }

            // Red-point loads run on every emission that contains these keys, even without a
            // rebuild, so badges refresh on each list update.
            if (needTeamMsgRedPoint) {
                viewModel.loadTeamMsgRedPoint()
            }
            if (needTaskRedPoint) {
                val source = SourceResolver.resolveHomeSource(baseActivity)
                viewModel.loadTaskRedPoint(source)
                viewModel.loadSignStatus()
            }
            if (needReportRedPoint) {
                viewModel.refreshReporterRedPoint()
            }
        })

        viewModel.teamMsgRedPoint.observe(activity as LifecycleOwner, Observer { hasRed ->
            if (hasRed == null) return@Observer
            bossGroupViews.forEach { it?.setBadgeVisible(hasRed) }
        })

        viewModel.signStatus.observe(activity as LifecycleOwner, Observer { notSignToday ->
            val hasPrizeTask = viewModel.taskRedPoint.value ?: false
            if (notSignToday == null) return@Observer
            taskListViews.forEach {
                it?.setBadgeVisible(notSignToday || hasPrizeTask)
            }
        })

        viewModel.taskRedPoint.observe(activity as LifecycleOwner, Observer { hasPrizeTask ->
            val notSignToday = viewModel.signStatus.value ?: false
            // Unlike the sign observer, a null here hides the badge instead of being ignored.
            // Example: sign false with prize null gives no badge; sign true with prize false shows
            // it.
            val showBadge = hasPrizeTask != null && (notSignToday || hasPrizeTask)
            taskListViews.forEach {
                it?.setBadgeVisible(showBadge)
            }
        })

        viewModel.reporterRedPoint.observe(activity as LifecycleOwner, Observer { visible ->
            if (visible == null) return@Observer
            externalReportViews.forEach {
                if (visible) it?.visibility = View.VISIBLE
                else it?.visibility = View.GONE
            }
            updatePositions()
        })

        viewModel.reporterPointFlag.observe(activity as LifecycleOwner, Observer { flag ->
            if (flag == null) return@Observer
            externalReportViews.forEach { it?.setBadgeVisible(flag) }
        })
    }

    private fun loadStarmarketPower() {
        // Logged-out users clear the cached permission. A failed call, a non-zero ret or missing
        // data leaves the previous value unchanged.
        if (!SessionState.isLoggedIn()) {
            viewModel.starmarketPower = null
            return
        }
        StarmarketPowerProtocol.request(object : ResponseCallback<PhpRetEntity<StarmarketHasPowerEntity>> {
            override fun onSuccess(response: NetResponse<PhpRetEntity<StarmarketHasPowerEntity>>?) {
                response?.body?.let {
                    if (it.ret == 0 && it.data != null) {
                        viewModel.starmarketPower = it.data
                    }
                }
            }

            override fun onFailure(response: NetResponse<PhpRetEntity<StarmarketHasPowerEntity>>?) {}
        })
    }

    /**
     * Starts all loads; the function list result drives the rebuild, and identity is requested
     * only for logged-in users.
     */
    fun refresh() {
        loadStarmarketPower()
        viewModel.loadFuncList()
        if (SessionState.isLoggedIn()) viewModel.loadUserIdentity()
    }

    private fun showLoadingView() {
        loadingView?.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        // Hides the indicator only while it is visible, so repeated emissions change nothing.
        if (loadingView?.visibility == View.VISIBLE) {
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Example: children spacer, A, hidden B and C give A position 1 and C position 2. Hidden B
     * keeps whatever position value it had before.
     */
    private fun updatePositions() {
        val container = containerLayout ?: return
        if (container.childCount <= 0) return
        var position = 0
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is SideFunctionView && child.visibility == View.VISIBLE) {
                position++
                child.funcBean?.positionForStat = position
            }
        }
    }

    /**
     * Scans visible SideFunctionViews in container order. An item with a null or blank key is
     * never skipped as already reported.
     */
    private fun reportVisibleFunctions() {
        val container = containerLayout ?: return
        if (container.childCount <= 0) return

        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child !is SideFunctionView || child.visibility != View.VISIBLE) continue
            val key = child.funcBean?.key
            if (!key.isNullOrBlank() && reportedKeys.contains(key)) continue
            if (isFunctionVisible(child)) {
                reportFunctionShow(child)
            }
        }
    }

    /**
     * Only items with a non-negative position are reported, with that position sent as place. The
     * key is marked as sent only once the event goes out, so a null key or parameter string leaves
     * it to be tried on the next check.
     */
    private fun reportFunctionShow(funcView: SideFunctionView?) {
        funcView ?: return
        val key = funcView.funcBean?.key
        val index = funcView.funcBean?.positionForStat ?: return
        if (index < 0) return
        val stringParam = ParamBuilder.create().put("place", index).toEscapedJson()
        if (key == null || stringParam == null) return

        reportedKeys.add(key)
        StatisticsEvents.onEvent(
            activity as Context,
            "fx_mine_sidebar_function_show",
            key,
            stringParam
        )
    }

    /**
     * An item counts as visible only when it lies fully inside the hit rect vertically. Example:
     * with a rect from 100 to 900, an item at top 860 and height 50 ends at 910 and is not
     * counted.
     */
    private fun isFunctionVisible(funcView: SideFunctionView?): Boolean {
        if (scrollView == null || funcView == null) return false
        if (funcView.visibility == View.GONE) return false

        if (scrollHitRect == null) {
            val rect = Rect()
            scrollHitRect = rect
            scrollView?.getHitRect(rect)
        }

        val location = IntArray(2)
        funcView.getLocationOnScreen(location)

        return scrollHitRect?.let {
            location[1] + funcView.height <= it.bottom && location[1] >= it.top
        } ?: false
    }

    fun bindMenuCard(menuCard: MenuCard?) {
        // Reports exposure each time the menu card is shown; a null card is ignored.
        menuCard ?: return
        menuCard.setOnShowListener(object : MenuCard.OnShowListener {
            override fun onShow() {
                reportVisibleFunctions()
            }
        })
    }

    private fun bindScrollListener() {
        scrollView?.setOnScrollListener(object : FxScrollView.OnScrollListener {
            override fun onScroll(scrollY: Int) {
                // A scrollY within the threshold in either direction triggers nothing.
                if (scrollY > scrollThreshold || scrollY < -scrollThreshold) {
                    reportVisibleFunctions()
                }
            }
        })
    }

    /**
     * Reads the night flag from the current configuration; a change between list emissions is what
     * forces a rebuild.
     */
    private fun isNightMode(): Boolean {
        val nightMode = activity.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK
        return nightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }
}
