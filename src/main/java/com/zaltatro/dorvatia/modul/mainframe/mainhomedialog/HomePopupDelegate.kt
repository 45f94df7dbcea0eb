/*
 * Fetches a reward recommendation from the server and shows it as one of four dialog types on the
 * host activity. Control runs from requestShow or a user event, through postPopupCheck,
 * requestRunnable and requestPopupData, to onSuccess and showPopup, and then to a type-specific
 * show method, which first tears down the previous presenter through resetState. A dialog that
 * cannot go up yet, because the activity is stopped or other dialogs are showing, is parked in
 * pendingEntity and replayed from markStarted or from the DialogShowStatusEvent handler once
 * pendingCount is zero. unregisterListeners pauses global message updates and registers the
 * exclusion callback, and registerListeners reverses both; the timed popup, the click listener and
 * hideRunnable choose between them.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionCallback
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mainframe.event.DialogShowStatusEvent
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog.HomeWebDialogDelegate
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog.StarRecommendDialog
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog.StarRecommendDialog2
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog.StarRecommendDialog3
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.util.RecommendDialogHelper
import com.zaltatro.dorvatia.modul.me.helper.GlobalMsgManager
import java.util.HashMap
import java.util.UUID

class HomePopupDelegate(activity: Activity) : Delegate(activity) {

    companion object {
        /**
         * Shared by all instances: set true by a positive click, false by a negative click or
         * resetState.
         */
        var shown: Boolean = false

        /**
         * While true, neither listener helper touches GlobalMsgManager.
         */
        var msgSuppressed: Boolean = false

        /**
         * These switches are read once, when the companion is first loaded, so later changes are
         * not seen.
         */
        val isDialogEnabled: Boolean = FAConstant.popRewardShouldBlockExclusiveEnable()

        val isPopupEnabled: Boolean = FAConstant.popRewardExclusiveEnable()

        val isHotPopupEnabled: Boolean = FAConstant.popMainHomeDialogGlobalEnable()

        /**
         * Daily cap compared with RecommendDialogHelper's count before each request.
         */
        private val maxShowCount = FAConstant.popRewardDialogShowCount()
        private val showOnEvent = FAConstant.popRewardDialogRequestAfterLogin()
        private val timedPopupEnabled = FAConstant.popRewardSupportH5DialogEnable()
        /**
         * Milliseconds after a timed popup appears before hideRunnable runs.
         */
        private val timedDelay = FAConstant.popRewardH5DialogBarrierTime()
    }

    /**
     * Switches of the recommend dialogs: a dialog goes over the app's top activity while the
     * global home-dialog switch is on, and is queued as an exclusion dialog while the exclusive
     * switch is on.
     */
    object RecommendDialogSettings {
        @JvmStatic
        fun shouldUseAppActivity(): Boolean = isHotPopupEnabled

        @JvmStatic
        fun isEnabled(): Boolean = shouldUseAppActivity()

        @JvmStatic
        fun useExclusionDialog(): Boolean = isPopupEnabled
    }

    /**
     * The dialog most recently created by a show method; resetState hides and releases it before
     * it is replaced.
     */
    private var presenter: BaseHomePopupPresenter? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stays false until requestShow, so checks posted by user events do nothing before that.
     */
    private var requested = false
    /**
     * Blocks a second request while one is outstanding; each of the three callbacks clears it.
     */
    private var requestInFlight = false
    /**
     * Replayed by showPendingEntity only while hasPending is true and pendingCount is zero.
     */
    private var pendingEntity: StarRecommendEntity? = null
    private var hasPending = false
    /**
     * Count of other dialogs reported showing through DialogShowStatusEvent; it never drops below
     * zero.
     */
    private var pendingCount = 0
    /**
     * Keeps exclusionListener from being registered twice.
     */
    private var exclusionRegistered = false
    /**
     * True while hideRunnable is queued, so resetState can run it at once instead of dropping it.
     */
    private var hidePending = false
    private var firstRequest = true
    /**
     * Set when the first request finds the user logged out; markStarted then retries once.
     */
    private var retryOnResume = false

    /**
     * Answers ExclusionManager's questions about whether this exclusion is active and which
     * context it belongs to.
     */
    private val exclusionListener = object : ExclusionCallback {
        override fun isEnabled(): Boolean = HomePopupDelegate.isDialogEnabled
        override fun getContext(): Context = activity
    }

    override fun markStarted() {
        super.markStarted()
        // A parked entity takes precedence over the login retry. Example: the first request saw a
        // logged-out user, so the next markStarted with nothing parked posts a check after 10 ms.
        if (!showPendingEntity() && retryOnResume) {
            retryOnResume = false
            postPopupCheck(10)
        }
    }

    private fun showPendingEntity(): Boolean {
        if (!hasPending || pendingEntity == null || pendingCount != 0) return false
        // The entity goes back through showPopup, so it gets the same type dispatch and resetState
        // as a fresh response.
        showPopup(pendingEntity)
        hasPending = false
        pendingEntity = null
        return true
    }

    override fun markStopped() {
        super.markStopped()
    }

    fun requestShow() {
        requested = true
        // Calling again within these 300 ms restarts the timer, because postPopupCheck removes the
        // queued runnable first.
        postPopupCheck(300)
    }

    fun postPopupCheck(delayMs: Long) {
        ThreadUtils.removeCallbacks(requestRunnable)
        ThreadUtils.postDelayed(requestRunnable, delayMs)
    }

    private val requestRunnable = Runnable {
        requestPopupData()
    }

    private fun requestPopupData() {
        // Drops the check while a request is outstanding or before requestShow was called.
        if (requestInFlight || !requested) return
        val count = RecommendDialogHelper.getShowCountToday(activity)
        // No request goes out once today's count reaches maxShowCount.
        if (count >= maxShowCount) return

        // Only the first attempt checks login; later attempts send an empty token when the user is
        // logged out. destroy sets firstRequest back to true.
        if (firstRequest) {
            firstRequest = false
            if (!GlobalUser.isLogin()) {
                retryOnResume = true
                return
            }
        }

        requestInFlight = true

        val params = HashMap<String, Any>()
        // Extra params are merged first, so the keys set below overwrite any with the same name.
        HomeDialogHelper.mergeExtraParams(params)
        params["pid"] = GlobalUser.getPid()
        params["appId"] = DorvatiaRouter.getAppId()
        params["token"] = if (GlobalUser.isLogin()) GlobalUser.getToken() else ""
        params["device"] = DorvatiaRouter.getFxDeviceId()
        params["platform"] = AppFacade.getPlatform()
        params["version"] = AppFacade.getVersionCode()
        params["tmd"] = AppFacade.getQ36()
        if (UUID.randomUUID() != null && !TextUtils.isEmpty(UUID.randomUUID().toString())) {
            // A fresh random UUID with its dashes removed, 32 hex characters.
            params["sessionId"] = UUID.randomUUID().toString().replace("-".toRegex(), "")
        }

        HttpClientFactory.newLongClient()
            .url("https://fx.service.app.example/flow/fx_flow_activity/history_richer/pop_award")
            .mode(0)
            .post()
            .params(params)
            .configKey(HttpRequestType.POP_AWARD)
            .tag(activity?.javaClass)
            .request(object : NetworkCallbacks.ObjectCallback<StarRecommendEntity>() {
                override fun onSuccess(entity: StarRecommendEntity?) {
                    // Cleared before the dialog shows, so a check posted from now on can start a
                    // new request.
                    requestInFlight = false
                    ThreadUtils.post {
                        // A null entity ends the flow with nothing shown.
                        if (entity != null) {
                            showPopup(entity)
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    requestInFlight = false
                }

                override fun onNetworkError() {
                    requestInFlight = false
                }
            })
    }

    private fun showPopup(b: StarRecommendEntity?) {
        b ?: return
        try {
            // Reset before every dispatch, even when popType matches no branch.
            HomeDialogHelper.reset()
            // An unmatched popType creates no dialog, and the listener below then goes to the
            // previous presenter, if any.
            when (b.popType) {
                PopupTypes.first() -> showFirstTypePopup(b)
                PopupTypes.second() -> showSecondTypePopup(b)
                PopupTypes.third() -> {
                    // This type shows only while the H5 dialog switch is on.
                    if (timedPopupEnabled) showTimedPopup(b)
                }
                PopupTypes.fourth() -> showThirdTypePopup(b)
            }

            presenter?.setActionListener(object : DialogClickListener {
                override fun onPositiveClick(entity: StarRecommendEntity?, dialog: Dialog?) {
                    // Both clicks cancel a queued hideRunnable so it cannot undo the state set
                    // here.
                    handler.removeCallbacks(hideRunnable)
                    hidePending = false
                    unregisterListeners()
                    // Only a positive click adds to today's count that is checked against
                    // maxShowCount.
                    RecommendDialogHelper.recordShowCount(activity)
                    shown = true
                }

                override fun onNegativeClick(entity: StarRecommendEntity?, dialog: Dialog?) {
                    handler.removeCallbacks(hideRunnable)
                    hidePending = false
                    registerListeners()
                    shown = false
                }
            })
        } catch (e: Exception) {
            // Any exception from dispatch or showing is printed, and nothing is shown.
            e.printStackTrace()
        }
    }

    private val hideRunnable = Runnable {
        hidePending = false
        registerListeners()
    }

    private fun unregisterListeners() {
        if (!msgSuppressed) GlobalMsgManager.stopUpdate()
        if (isDialogEnabled && !exclusionRegistered) {
            exclusionRegistered = true
            ExclusionManager.getInstance().register(exclusionListener)
        }
    }

    private fun registerListeners() {
        if (!msgSuppressed) GlobalMsgManager.startUpdate()
        // Cleared first, so unregisterListeners can register the callback again later.
        exclusionRegistered = false
        ExclusionManager.getInstance().unregister(exclusionListener)
    }

    private fun showFirstTypePopup(b: StarRecommendEntity?) {
        b?.let {
            resetState()
            val p = StarRecommendDialog3(this)
            presenter = p
            // When shouldUseAppActivity is true the dialog shows at once, whatever stopped and
            // pendingCount are; otherwise it is parked while either one blocks it.
            if (p.shouldUseAppActivity()) {
                p.show(it)
            } else {
                if (stopped || pendingCount > 0) {
                    hasPending = true
                    pendingEntity = it
                } else {
                    p.show(it)
                }
            }
        }
    }

    private fun showTimedPopup(b: StarRecommendEntity?) {
        b?.let {
            resetState()
            val p = HomeWebDialogDelegate(this)
            presenter = p
            if (p.shouldUseAppActivity()) {
                p.show(it)
            } else {
                if (stopped || pendingCount > 0) {
                    hasPending = true
                    pendingEntity = it
                } else {
                    p.show(it)
                    // Unlike the other types, a timed popup pauses message updates and registers
                    // the exclusion at once; hideRunnable reverses that after timedDelay even if
                    // the user never clicks.
                    unregisterListeners()
                    handler.removeCallbacks(hideRunnable)
                    handler.postDelayed(hideRunnable, timedDelay)
                    hidePending = true
                }
            }
        }
    }

    private fun showSecondTypePopup(b: StarRecommendEntity?) {
        b?.let {
            resetState()
            val p = StarRecommendDialog2(this)
            presenter = p
            if (p.shouldUseAppActivity()) {
                p.show(it)
            } else {
                if (stopped || pendingCount > 0) {
                    hasPending = true
                    pendingEntity = it
                } else {
                    p.show(it)
                }
            }
        }
    }

    /**
     * Dispatched for PopupTypes.fourth() and backed by StarRecommendDialog.
     */
    private fun showThirdTypePopup(b: StarRecommendEntity?) {
        b?.let {
            resetState()
            val p = StarRecommendDialog(this)
            presenter = p
            if (p.shouldUseAppActivity()) {
                p.show(it)
            } else {
                if (stopped || pendingCount > 0) {
                    hasPending = true
                    pendingEntity = it
                } else {
                    p.show(it)
                }
            }
        }
    }

    override fun onEventMainThread(event: UserStatusEvent) {
        super.onEventMainThread(event)
        presenter?.let {
            // Only the timed web popup receives user status events.
            if (it is HomeWebDialogDelegate) {
                it.handleUserEvent(event)
            }
        }
        // No new check while a dialog is up; otherwise a user status change triggers one when
        // showOnEvent is on.
        if (presenter?.isDisplaying() == true) return
        if (showOnEvent) {
            postPopupCheck(300)
        }
    }

    fun onEventMainThread(event: DialogShowStatusEvent?) {
        if (isActivityUnavailable()) return
        event ?: return
        if (event.getShowing()) {
            // Example: show, show, hide leaves 1, so a parked entity waits for one more hide
            // event.
            pendingCount++
        } else if (pendingCount > 0) {
            pendingCount--
        }
        if (pendingCount == 0) {
            showPendingEntity()
        }
    }

    private fun resetState() {
        // The old presenter is hidden and released before a new one replaces it.
        presenter?.hide()
        presenter?.release()
        handler.removeCallbacks(hideRunnable)
        // A queued hideRunnable runs now rather than being dropped, so message updates and the
        // exclusion state are restored.
        if (hidePending) hideRunnable.run()
        shown = false
        hasPending = false
        pendingEntity = null
    }

    override fun destroy() {
        ThreadUtils.removeCallbacks(requestRunnable)
        resetState()
        // Covers an exclusion that a positive click registered and that nothing has unregistered.
        if (exclusionRegistered) {
            exclusionRegistered = false
            ExclusionManager.getInstance().unregister(exclusionListener)
        }
        // Reset so a reused delegate checks login again on its first request.
        firstRequest = true
        retryOnResume = false
        super.destroy()
    }
}
