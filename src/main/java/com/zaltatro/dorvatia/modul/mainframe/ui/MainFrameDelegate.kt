/*
 * Coordinates the main screen's feature delegates behind the MainFrameView contract. initDelegates
 * creates the core delegates. initModules adds feature-gated ones, depending on runtime flags.
 * Every other call forwards to whichever delegate it owns through a null-safe call, so a call made
 * before the matching delegate exists does nothing. Two onEventMainThread handlers react to bus
 * events, and a login event with a matching code lazily creates and starts the watch flow. destroy
 * releases the held delegates after the base teardown.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.watch.flow.FissionBusinessManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ActiveToggleEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager
import com.zaltatro.dorvatia.modul.mainframe.delegate.RoomDelegate
import com.zaltatro.dorvatia.modul.mainframe.entity.PlaceholderEntity
import com.zaltatro.dorvatia.modul.mainframe.event.NewUserFollowGuideEvent
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.HomePopupDelegate
import com.zaltatro.dorvatia.modul.msgcenter.delegate.MsgCenterDelegate

class MainFrameDelegate(activity: FragmentActivity) : Delegate(activity), MainFrameView {
    /**
     * Every field starts null and is filled in createDelegates, initModules, onLoginEvent or
     * showWatchFlow, so all uses are null-safe.
     */
    private var bannerDelegate: CertificationPopupDelegate? = null
    private var followGuideDelegate: NewUserFollowGuideDelegate? = null
    private var homeDelegate: StarDiamondDelegate? = null
    private var liveDelegate: WxMiniProgramDelegate? = null
    private var liveFlowDelegate: NewUserWatchGiftDelegate? = null
    private var luckyGiftDelegate: NewUserLuckyGiftDelegate? = null
    private var mainTaskDelegate: WeekGameTicketDelegate? = null
    private var msgCenterDelegate: MsgCenterDelegate? = null
    private var roomDelegate: RoomDelegate? = null
    private var startupDelegate: CallbackStarDialog2? = null
    private var tabDelegate: YoungModeDialogDelegate? = null
    private var homeDialog: HomePopupDelegate? = null
    private var watchFlowDelegate: FissionBusinessManager? = null

    /**
     * Answers true, matching the onEventMainThread handlers declared further down.
     */
    override fun needsEventBus(): Boolean = true

    override fun initDelegates() {
        createDelegates()
    }

    /**
     * The four tab and bottom calls below all route to tabDelegate, so they are no-ops until
     * initDelegates has run.
     */
    override fun setTabVisible(visible: Boolean) {
        tabDelegate?.updateYoungMode(visible)
    }

    override fun setTabsEnabled(enabled: Boolean) {
        tabDelegate?.showPopupIfNeeded(enabled)
    }

    override fun refreshTabs() {
        tabDelegate?.resumePendingShow()
    }

    override fun setBottomVisible(visible: Boolean) {
        tabDelegate?.setVideoTabExperiment(visible)
    }

    override fun initModules() {
        // Unlike the null-guarded delegates below, this one is rebuilt on every call while
        // enabled, and the old instance is destroyed first so two never coexist; liveFlowDelegate
        // follows the same pattern.
        if (LuckyGiftManager.isLuckyGiftEnabled()) {
            luckyGiftDelegate?.destroy()
            luckyGiftDelegate = NewUserLuckyGiftDelegate(activity)
        }
        if (liveDelegate == null && AppRuntime.isDorvatiaApp()) {
            liveDelegate = WxMiniProgramDelegate(activity)
        }
        if (WatchGiftFlow.isPendantSupported()) {
            liveFlowDelegate?.destroy()
            liveFlowDelegate = NewUserWatchGiftDelegate(activity)
        }
        // Created once; requestWeekGame runs only on that first creation, not on later initModules
        // calls.
        if (mainTaskDelegate == null && AppRuntime.isDorvatiaApp() && FAConstant.weekGameEnable()) {
            mainTaskDelegate = WeekGameTicketDelegate(activity).also {
                it.requestWeekGame()
            }
        }
        if (homeDialog == null && AppRuntime.isDorvatiaApp() && FAConstant.popRewardEnable()) {
            homeDialog = HomePopupDelegate(activity)
        }
        // Created and scheduled only once here; a matching login event schedules it again.
        if (startupDelegate == null) {
            startupDelegate = CallbackStarDialog2(activity).apply { scheduleShow() }
        }
    }

    override fun showHomeDialog() {
        // Does nothing until initModules has created homeDialog, which requires the app check and
        // the reward flag.
        homeDialog?.postPopupCheck(10L)
    }

    override fun onPageShown(shown: Boolean) {
        // Only shown == true triggers a request; a hidden page is ignored.
        homeDelegate?.let {
            if (shown) {
                it.requestStarDiamond()
            }
        }
    }

    override fun onFocusChanged(focused: Boolean) {
        // Needs both the reported focus and the window's actual focus, and msgCenterDelegate
        // exists only if createDelegates saw video mode or the default tab.
        if (focused && activity != null && activity.hasWindowFocus() && msgCenterDelegate != null) {
            msgCenterDelegate?.checkUnread()
        }
    }

    override fun onLoginEvent(event: UserStatusEvent?) {
        // Only a non-null event whose code equals 257 acts; every other status is ignored.
        if (event != null && event.code == 257) {
            // Normally already built by createDelegates; this covers a login arriving before
            // initDelegates.
            if (followGuideDelegate == null) {
                followGuideDelegate = NewUserFollowGuideDelegate(activity)
            }
            followGuideDelegate?.onEventMainThread(NewUserFollowGuideEvent("2"))
            showWatchFlow()
            startupDelegate?.scheduleShow()
        }
    }

    override fun releaseModules() {
        tabDelegate?.markInitialized()
        homeDialog?.requestShow()
        bannerDelegate?.flushPending()
        showWatchFlow()
    }

    private fun createDelegates() {
        // All core delegates except msgCenterDelegate are created unconditionally on each call.
        roomDelegate = RoomDelegate(activity)
        homeDelegate = StarDiamondDelegate(activity)
        tabDelegate = YoungModeDialogDelegate(activity)
        bannerDelegate = CertificationPopupDelegate(activity)
        followGuideDelegate = NewUserFollowGuideDelegate(activity)
        if (MobileTabManager.isVideoMode() || MobileTabManager.isDefaultTab()) {
            msgCenterDelegate = MsgCenterDelegate(activity as FragmentActivity)
        }
    }

    /**
     * The first call builds the manager and attaches it to the host activity. Every call, from
     * login or releaseModules, starts the flow again.
     */
    private fun showWatchFlow() {
        if (watchFlowDelegate == null) {
            watchFlowDelegate = FissionBusinessManager(activity)
            watchFlowDelegate?.let { attachDelegate(it) }
        }
        watchFlowDelegate?.startFlow()
    }

    /**
     * Any PlaceholderEntity event, null included, triggers the certification check.
     */
    fun onEventMainThread(placeholderEntity: PlaceholderEntity?) {
        bannerDelegate?.checkCertification()
    }

    fun onEventMainThread(activeToggleEvent: ActiveToggleEvent?) {
        // Only an event whose active flag is true refreshes; false or a null event is ignored.
        if (activeToggleEvent?.active == true && roomDelegate != null) {
            roomDelegate?.refreshRoom()
        }
    }

    /**
     * Base start handling runs before homeDialog is told, and markStopped keeps the same order.
     */
    override fun markStarted() {
        super.markStarted()
        homeDialog?.markStarted()
    }

    override fun markStopped() {
        super.markStopped()
        homeDialog?.markStopped()
    }

    /**
     * The delegate is attached only when the host is a DelegateActivity; otherwise it stays
     * unattached without error.
     */
    private fun attachDelegate(delegate: Delegate) {
        activity?.let { currentActivity ->
            if (currentActivity is DelegateActivity) {
                currentActivity.attachDelegate(delegate)
            }
        }
    }

    /**
     * Base teardown runs first, then each held delegate is destroyed; fields still null are
     * skipped.
     */
    override fun destroy() {
        super.destroy()
        homeDelegate?.destroy()
        tabDelegate?.destroy()
        homeDialog?.destroy()
        startupDelegate?.destroy()
        bannerDelegate?.destroy()
        msgCenterDelegate?.destroy()
        roomDelegate?.destroy()
        followGuideDelegate?.destroy()
        luckyGiftDelegate?.destroy()
        liveFlowDelegate?.destroy()
        liveDelegate?.destroy()
        mainTaskDelegate?.destroy()
    }
}
