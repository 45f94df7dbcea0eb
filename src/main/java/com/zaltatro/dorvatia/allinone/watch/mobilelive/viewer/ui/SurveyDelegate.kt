/*
 * Shows a satisfaction survey web page as a strip above the live room chat input and decides when
 * it may appear. Two triggers produce a survey URL: a delayed EvaluateTask started by
 * checkEvaluate, which asks the server for a config, and socket pushes for the subscribed room.
 * Both lead to tryShowSurveyView, which enforces a minimum interval since the last showing and
 * loads the URL into a lazily inflated web view. The page then decides visibility by sending
 * command 10259 back, which runs the show or hide animation. Shared state includes the survey
 * view, the last show time kept in AppPrefs, and flags in LiveRoomInOneStaticCache that block or
 * record the survey.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.browser.BrowserController
import com.zaltatro.dorvatia.allinone.browser.WebLogicCallbackAdapter
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.provider.browser.FxWidgetWebView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserJsHelper
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SurveySocketEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SatisfactionSurveyProtocol
import org.json.JSONObject

/**
 * 调查问卷委托
 */
class SurveyDelegate(activity: Activity, host: LiveRoomHost?, host2: ChatDelegate?) : ResettableMediaDelegate(activity, host), SocketMessageListener, ReadyCallback {

    /**
     * Inflated lazily by initSurveyView and set back to null when the hide animation ends, so the
     * next showing inflates again and creates a new web page handle.
     */
    private var surveyView: View? = null
    /**
     * Chat container whose height is animated alongside the survey strip; it is looked up from the
     * root view only while still null.
     */
    private var containerView: View? = null

    /** 跳过UI动画 */
    private var skipAnimation: Boolean = false
    private var isForceShow: Boolean = false

    /**
     * Web page bound to surveyView; it is replaced each time createWebHandle runs, which happens
     * only when surveyView was null.
     */
    private var webBrowser: BrowserController? = null

    /**
     * Stays 0 until onTimeTick receives a positive tick; destroy unsubscribes only when it is
     * positive.
     */
    private var roomId: Long = 0

    /**
     * Kept so cancelAnimations can stop a running show or hide animation.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    var host: ChatDelegate? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The initializer value is always overwritten in init by the configured interval;
     * isIntervalElapsed reads it as minutes.
     */
    private var intervalMinutes: Int = 30 // 默认显示周期

    private var surveyUrl: String = ""

    private var lastShowTime: Long = 0

    private val surveyProtocol: SatisfactionSurveyProtocol by lazy { SatisfactionSurveyProtocol() }

    init {
        this.host = host2
        intervalMinutes = FAConstant.getLiveEvaluateTimeInterval()
        // Restores the time written by showSurveyView under the same key, so the interval also
        // counts showings made by earlier instances; 0 means no recorded showing.
        lastShowTime = AppPrefs.getLong("survey_show_lasttime", 0)
    }

    /**
     * Hides the layout's native content child and shows its web view instead, because the survey
     * content is rendered by the web page.
     */
    private fun initSurveyView() {
        if (surveyView == null) {
            surveyView = ViewStubHelper.findViewOrInflate(getRootView2(), R.id.fa_satisfaction_layout, R.id.fa_satisfaction_layout)
            if (surveyView != null) {
                surveyView!!.findViewById<View>(R.id.fa_satisfaction_content).visibility = View.GONE
                surveyView!!.findViewById<View>(R.id.fa_common_webview).visibility = View.VISIBLE
                (surveyView!!.findViewById<View>(R.id.fa_common_webview) as FxWidgetWebView).setInterceptDisallowed(true)
            }
            createWebHandle()
        }
        if (containerView == null) {
            containerView = getRootView2()?.findViewById<View>(R.id.fa_chat_container)
        }
    }

    /**
     * Treats a positive tick as the room id, stores it for the later unsubscribe, and subscribes
     * this listener to socket command 300624 for that room; zero or negative ticks are ignored.
     */
    override fun onTimeTick(tick: Long) {
        if (tick > 0L) {
            roomId = tick
            SocketManager.subscribe(tick, true, this, 300624)
        }
    }

    /**
     * Routes the page's H5 commands to callbackAdapter and registers 10259 so that command reaches
     * onCommand.
     */
    private fun createWebHandle() {
        webBrowser = AdapterRegistry.getInstance().createWebPage(activity, null)
        webBrowser!!.setDefaultHandler(callbackAdapter)
        webBrowser!!.attachView(surveyView)
        webBrowser!!.registerCodes(10259)
    }

    val callbackAdapter: WebLogicCallbackAdapter by lazy {
        object : WebLogicCallbackAdapter() {
            /**
             * Visibility is driven by the page. Content with show equal to 1 applies the theme and
             * shows the strip; any other content, including null content or a missing show key,
             * runs the hide animation. Commands that arrive after the activity is unavailable are
             * dropped.
             */
            override fun onCommand(command: H5Command) {
                super.onCommand(command)
                if (isActivityUnavailable) {
                    AppLog.debug("SurverDelegate", "onReceiveSubscribeCmd, hostInvalid")
                    return
                }
                when (command.cmd) {
                    10259 -> {
                        val json = command.content
                        if (json != null && json.optInt("show", 0) == 1) {
                            applyTheme()
                            showSurveyView()
                        } else {
                            hideSurveyAnimated()
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the evaluate check once initial data has been marked.
     */
    override fun markInitDataed() {
        super.markInitDataed()
        checkEvaluate()
    }

    /**
     * Calls the page's theme function with a quoted JS string: 'dark' when dark theme is forced or
     * night mode is on, otherwise 'white'. Does nothing before the view exists.
     */
    private fun applyTheme() {
        if (surveyView == null) return
        val isDarkMode = LiveRoomInOneStaticCache.isDarkThemeForced() || NightModeManager.getInstance().isNightMode
        val cmd = BrowserJsHelper.buildCallScript(
            "KgWebMobileCall.getAppTheme",
            if (isDarkMode) "'dark'" else "'white'"
        )
        webBrowser?.loadUrl(cmd)
    }

    /**
     * Posts to the main looper so the theme script always loads on the main thread.
     */
    override fun onReady() {
        mainHandler.post(object : Runnable {
            override fun run() {
                applyTheme()
            }
        })
    }

    /**
     * Skipped while any of the four room states (multi clan PK, PK, interact, special) is active,
     * or while anchor evaluation is disabled. Otherwise EvaluateTask runs after the configured
     * delay, raised to at least 5000 ms; for example, a configured 2000 becomes 5000. Each call
     * posts another task.
     */
    fun checkEvaluate() {
        if (LiveRoomInOneStaticCache.isMultiClanPkOn() || LiveRoomInOneStaticCache.isPkStateActive() ||
            LiveRoomInOneStaticCache.isInteractStateActive() || LiveRoomInOneStaticCache.isSpecialRoomActive()) {
            return
        }
        if (!FAConstant.isAnchorEvaluateEnabled()) {
            return
        }
        mainHandler.postDelayed(EvaluateTask(), FAConstant.getEvaluateAnchorQueryDelay().coerceAtLeast(5000))
    }

    /**
     * Calls back true when the response is null or isFollow is not 1, and false on failure. On a
     * network error the callback is not invoked, so the survey request is not made. Nothing is
     * called back once the activity is unavailable.
     */
    private fun checkFollow(callback: (Boolean) -> Unit) {
        val request = FollowStatusRequest()
        request.request(LiveRoomInOneStaticCache.getKugouId2(), object : ResponseCallback<FollowEntity>() {
            override fun onSuccess(data: FollowEntity?) {
                handleFollow(data)
            }

            private fun handleFollow(data: FollowEntity?) {
                if (isActivityUnavailable) return
                val notFollowed = data == null || data!!.isFollow != 1
                callback(notFollowed)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable) return
                callback(false)
            }

            override fun onNetworkError() {
            }
        })
    }

    /**
     * Fetches the answer config for the cached room id unless the survey is hidden. A non-blank
     * containerUrlAdd becomes surveyUrl and goes through tryShowSurveyView. The response is
     * ignored if the activity is unavailable, isSurveyConflict is set, or the strip is already
     * visible; a blank or missing URL does nothing.
     */
    private fun requestSurveyStatus() {
        if (LiveRoomInOneStaticCache.isSurveyHidden()) return
        surveyProtocol.fetchLiveAnswerConfig(activity, LiveRoomInOneStaticCache.getRoomId3(), object : JsonObjectCallback() {
            override fun onSuccess(json: JSONObject?) {
                AppLog.error("QHC-qs", "检查调查问卷是否可显示：" + json?.toString())
                if (isActivityUnavailable) return
                if (LiveRoomInOneStaticCache.isSurveyConflict()) return
                val view = if (surveyView != null) surveyView!!.visibility else View.GONE
                if (view == View.VISIBLE) return
                val containerUrl = json?.optString("containerUrlAdd", "")
                val url = if (containerUrl.isNullOrBlank()) null else containerUrl
                if (url != null) {
                    isForceShow = false
                    surveyUrl = url
                    tryShowSurveyView()
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                AppLog.error("QHC-qs", "检查调查问卷请求失败：errorCode:$errorCode errorMessage: $errorMessage")
            }

            override fun onNetworkError() {}
        })
    }

    /**
     * Frequency gate: returns without loading while the interval has not elapsed. Loading the URL
     * does not by itself make the strip visible; that happens only when the page later sends
     * command 10259.
     */
    private fun tryShowSurveyView() {
        if (!isIntervalElapsed()) {
            if (AppLog.isLoggable()) {
                AppLog.debug("SurveyWebDelegate", "频率控制，当前不能显示")
            }
            return
        }
        if (surveyView == null || surveyView!!.visibility != View.VISIBLE) {
            initSurveyView()
            webBrowser?.loadUrl(surveyUrl)
        }
    }

    /**
     * Runs on the page's show command. The show time is recorded and stored even when
     * isSurveyHidden makes the view GONE, so a hidden showing still starts a new interval. The
     * chat input is folded before the animation, and the static cache is marked as showing.
     */
    private fun showSurveyView() {
        if (surveyView != null) {
            surveyView!!.visibility = if (LiveRoomInOneStaticCache.isSurveyHidden()) View.GONE else View.VISIBLE
            lastShowTime = System.currentTimeMillis()
            AppPrefs.putLong("survey_show_lasttime", lastShowTime)
            host?.setFoldedInput(true)
            startShowAnimation()
            LiveRoomInOneStaticCache.setSurveyShowing(true)
        }
    }

    /**
     * Grows the strip from 0 to 80dp in pixels over 600 ms and scrolls the chat to the bottom at
     * the end. When animation is not skipped, the survey is not hidden and a host exists, the
     * container shrinks by the same amount in parallel; for example, if 80dp is 240 px, an input
     * height of 600 goes to 360. The end of that animation posts a gift panel update, visible
     * unless dark theme is forced.
     */
    private fun startShowAnimation() {
        val valueAnimator = ValueAnimator.ofInt(0, DensityUtils.dp2px(80f).toInt())
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val layoutParams = surveyView?.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = animator.animatedValue as Int
                    surveyView?.layoutParams = layoutParams
                }
            }
        })
        valueAnimator.setDuration(600)
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                host?.scrollToBottom()
            }
        })
        showAnimator = AnimatorSet()
        val chatDelegate = host
        if (!skipAnimation && !LiveRoomInOneStaticCache.isSurveyHidden() && chatDelegate != null) {
            val inputHeight = chatDelegate.inputHeight
            val targetHeight = inputHeight - DensityUtils.dp2px(80f).toInt()
            val containerAnimator = ValueAnimator.ofInt(inputHeight, targetHeight)
            containerAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val layoutParams = containerView?.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = animator.animatedValue as Int
                    }
                }
            })
            containerAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    containerView?.post(object : Runnable {
                        override fun run() {
                            host?.setGiftPanelVisible(!LiveRoomInOneStaticCache.isDarkThemeForced())
                        }
                    })
                }
            })
            containerAnimator.setDuration(600)
            showAnimator!!.playTogether(valueAnimator, containerAnimator)
        } else {
            showAnimator!!.playTogether(valueAnimator)
        }
        showAnimator!!.start()
    }

    /**
     * Reverse of startShowAnimation: the strip shrinks from 80dp to 0. Under the same three
     * conditions the container animates from the input height to the chat top margin, rather than
     * growing back by 80dp.
     */
    private fun startHideAnimation() {
        val valueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(80f).toInt(), 0)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val layoutParams = surveyView?.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = animator.animatedValue as Int
                    surveyView?.layoutParams = layoutParams
                }
            }
        })
        valueAnimator.setDuration(600)
        // At the end the input is unfolded, the view is hidden and the reference is cleared, so a
        // later showing re-inflates the layout; cancelAnimations removes this listener first, so a
        // cancelled hide does not run it.
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                notifyHostHiddenNow()
                surveyView?.visibility = View.GONE
                surveyView = null
            }
        })
        hideAnimator = AnimatorSet()
        val chatDelegate = host
        if (!skipAnimation && !LiveRoomInOneStaticCache.isSurveyHidden() && chatDelegate != null) {
            val inputHeight = chatDelegate.inputHeight
            val chatTopMargin = chatDelegate.chatTopMargin
            val containerAnimator = ValueAnimator.ofInt(inputHeight, chatTopMargin)
            containerAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val layoutParams = containerView?.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = animator.animatedValue as Int
                    }
                }
            })
            containerAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    containerView?.post(object : Runnable {
                        override fun run() {
                            host?.setGiftPanelVisible(!LiveRoomInOneStaticCache.isDarkThemeForced())
                        }
                    })
                }
            })
            containerAnimator.setDuration(600)
            hideAnimator!!.playTogether(valueAnimator, containerAnimator)
        } else {
            hideAnimator!!.playTogether(valueAnimator)
        }
        hideAnimator!!.start()
    }

    private fun notifyHostHiddenNow() {
        host?.setFoldedInput(false)
    }

    /**
     * Skips only the visibility check that the config and socket paths also make;
     * tryShowSurveyView still refuses inside the interval, and nothing is reloaded while the strip
     * is visible.
     */
    fun forceShow() {
        if (surveyView == null || surveyView!!.visibility != View.VISIBLE) {
            isForceShow = true
            tryShowSurveyView()
        }
    }

    /**
     * When floating hide is enabled, a true player state hides an existing strip and false sets it
     * VISIBLE. Neither branch animates or touches the showing flag or the show time.
     */
    override fun onStateChanged(playerState: Boolean) {
        super.onStateChanged(playerState)
        if (LiveRoomInOneStaticCache.isFloatingHideEnabled()) {
            if (playerState) {
                if (surveyView != null) surveyView!!.visibility = View.GONE
            } else {
                if (surveyView != null) surveyView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Clears the showing flag at once, before the animation ends.
     */
    private fun hideSurveyAnimated() {
        LiveRoomInOneStaticCache.setSurveyShowing(false)
        startHideAnimation()
    }

    /**
     * Teardown path without animation: unfolds the input and hides the view but keeps the
     * reference, unlike the animated path.
     */
    private fun hideSurveyImmediately() {
        LiveRoomInOneStaticCache.setSurveyShowing(false)
        if (surveyView != null) {
            notifyHostHiddenNow()
            surveyView!!.visibility = View.GONE
        }
    }

    /**
     * Also drops pending EvaluateTask and theme posts, and unsubscribes from the room if
     * onTimeTick subscribed.
     */
    override fun destroy() {
        super.destroy()
        cancelAnimations()
        hideSurveyImmediately()
        mainHandler.removeCallbacksAndMessages(null)
        isForceShow = false
        skipAnimation = false
        if (roomId > 0) {
            SocketManager.unsubscribe(roomId, this)
        }
    }

    /**
     * Same cleanup as destroy, except that the socket subscription is kept and super is not
     * called.
     */
    override fun onDestroy2() {
        cancelAnimations()
        hideSurveyImmediately()
        mainHandler.removeCallbacksAndMessages(null)
        isForceShow = false
        skipAnimation = false
    }

    /**
     * Listeners are removed before cancel because cancel reports onAnimationEnd, which would
     * otherwise run the end callbacks (hide cleanup, scroll, gift panel update).
     */
    private fun cancelAnimations() {
        if (hideAnimator != null && hideAnimator!!.isRunning) {
            hideAnimator!!.removeAllListeners()
            hideAnimator!!.cancel()
        }
        if (showAnimator != null && showAnimator!!.isRunning) {
            showAnimator!!.removeAllListeners()
            showAnimator!!.cancel()
        }
    }

    fun setSkipAnimation(skip: Boolean) {
        this.skipAnimation = skip
    }

    /**
     * Re-runs the evaluate check on a user status event with code 0x101; other codes and null
     * events are ignored.
     */
    public override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        if (event != null && event.code == 0x101) {
            checkEvaluate()
        }
    }

    fun refreshEvaluate() {
        checkEvaluate()
    }

    /**
     * Requires the elapsed time to be strictly greater than the interval in ms. With 30 minutes
     * the limit is 1,800,000, so exactly 30 minutes after a showing still returns false.
     */
    fun isIntervalElapsed(): Boolean {
        return System.currentTimeMillis() - lastShowTime > intervalMinutes * 60 * 1000
    }

    /**
     * Socket path to the same gate as requestSurveyStatus. The same four room states block it.
     * Only command 300624 for the cached room id leads to tryShowSurveyView, and only with an
     * available activity, no conflict flag, a non-blank showUrl and a strip that is not already
     * visible. The body is parsed before the command check; any exception is swallowed, so a
     * malformed body is dropped.
     */
    override fun onSocketMessage(message: SocketMessage?) {
        if (LiveRoomInOneStaticCache.isMultiClanPkOn() || LiveRoomInOneStaticCache.isPkStateActive() ||
            LiveRoomInOneStaticCache.isInteractStateActive() || LiveRoomInOneStaticCache.isSpecialRoomActive()) {
            return
        }
        if (message == null) return
        try {
            val socketEntity = Gson().fromJson(message.body, SurveySocketEntity::class.java)
            if (message.cmd == 300624 && message.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                if (isActivityUnavailable) return
                if (LiveRoomInOneStaticCache.isSurveyConflict()) return
                if (socketEntity != null && socketEntity.content?.showUrl != null && !socketEntity.content!!.showUrl!!.isNullOrBlank()) {
                    val view = if (surveyView != null) surveyView!!.visibility else View.GONE
                    if (view == View.VISIBLE) return
                    isForceShow = false
                    surveyUrl = socketEntity.content!!.showUrl!!
                    tryShowSurveyView()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs after checkEvaluate's delay, and only for a logged-in user whose id differs from the
     * cached id. When the ignore-follow flag is false the config is requested directly; when it is
     * true, only after checkFollow reports not following.
     */
    private inner class EvaluateTask : Runnable {
        override fun run() {
            if (GlobalUser.isLogin() && GlobalUser.getUserId() != LiveRoomInOneStaticCache.getKugouId2()) {
                if (!FAConstant.isLiveEvaluateIgnoreFollow()) {
                    requestSurveyStatus()
                } else {
                    checkFollow(object : (Boolean) -> Unit {
                        override fun invoke(notFollowed: Boolean) {
                            if (notFollowed) {
                                requestSurveyStatus()
                            }
                        }
                    })
                }
            }
        }
    }

    companion object
}
