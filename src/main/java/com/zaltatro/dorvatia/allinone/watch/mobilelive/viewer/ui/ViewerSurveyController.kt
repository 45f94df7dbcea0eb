/*
 * Shows a bottom survey that lets a viewer rate the anchor with one of three options and submits
 * the choice to the server. After room data is ready, scheduleQuery waits at least five seconds,
 * checks login and follow status, then asks the server whether the survey may appear; a positive
 * answer inflates the views, themes them and animates the panel in while shrinking the chat panel.
 * A progress drawable on the close area auto-dismisses the survey when it runs out, and a click on
 * an option or the close area also dismisses it. Shared state in LiveRoomInOneStaticCache tells
 * other code whether the survey is showing, and both teardown methods cancel animations, hide the
 * view and drop pending main-thread work.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.AnchorScoreProtocol
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable
import org.json.JSONObject

/**
 * 观众看主播调查控制器
 */
class ViewerSurveyController(
    activity: Activity,
    host: LiveRoomHost,
    var callback: ChatDelegate?
) : ResettableMediaDelegate(activity, host), View.OnClickListener, ReadyCallback {

    /**
     * Created on the first getProtocol call, so rooms that never reach a fetch or a submit never
     * build the protocol object.
     */
    private val surveyProtocolLazy = lazy { AnchorScoreProtocol() }
    /**
     * Root of the inflated survey; the hide animation sets it back to null when it ends, so the
     * next initViews finds or inflates it again and rebinds the child view fields.
     */
    private var surveyView: View? = null
    private var ratingContainer: View? = null
    private var titleText: TextView? = null
    private var dismissArea: View? = null
    private var anchorView: View? = null
    private var optionOne: View? = null
    private var optionOneText: TextView? = null
    private var optionTwo: View? = null
    private var optionTwoText: TextView? = null
    private var optionThree: View? = null
    private var optionThreeText: TextView? = null
    /**
     * When true, only the survey height animates and the chat panel height is left alone, for both
     * show and hide.
     */
    private var suppressAnimation = false
    private var progressDrawable: LoadingCancelDrawable? = null
    /**
     * True only when forceShow started the current showing; the statistics reports send "2" for it
     * and "1" for a server-driven show.
     */
    private var manualTrigger = false
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when onStateChanged(true) hides a survey that was visible, so onStateChanged(false)
     * restores only that survey.
     */
    private var hiddenByState = false

    override fun onFoldChanged() {
        // On large screens the survey takes half the screen width, for example 540 px on a 1080 px
        // wide screen; otherwise it fills its parent.
        val targetView = surveyView ?: return
        targetView.layoutParams?.let { params ->
            params.width = if (DisplayUtils.isLargeScreen()) {
                // 大屏
                (targetView.context.let { DisplayUtils.getScreenWidth(it) } * 0.5f).toInt()
            } else {
                // 小屏
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    private fun initViews() {
        val fanQieRootView = view
        // Inflation and listener wiring run only while no survey view is held, so repeated shows
        // do not add listeners twice.
        if (surveyView == null) {
            val inflatedView = ViewStubHelper.findViewOrInflate<View>(
                fanQieRootView,
                R.id.anchor_survey_layout,
                R.id.anchor_survey_layout
            )
            surveyView = inflatedView
            if (inflatedView != null) {
                ratingContainer = inflatedView.findViewById(R.id.anchor_survey_container)
                titleText = inflatedView.findViewById(R.id.anchor_survey_title)
                dismissArea = inflatedView.findViewById(R.id.anchor_survey_close)
                optionOne = inflatedView.findViewById(R.id.anchor_survey_option_one)
                optionOneText = inflatedView.findViewById(R.id.anchor_survey_option_one_text)
                optionTwo = inflatedView.findViewById(R.id.anchor_survey_option_two)
                optionTwoText = inflatedView.findViewById(R.id.anchor_survey_option_two_text)
                optionThree = inflatedView.findViewById(R.id.anchor_survey_option_three)
                optionThreeText = inflatedView.findViewById(R.id.anchor_survey_option_three_text)
                dismissArea?.setOnClickListener(this)
                optionOne?.setOnClickListener(this)
                optionTwo?.setOnClickListener(this)
                optionThree?.setOnClickListener(this)
                // The drawable is built once per controller and kept across hide and show; its
                // onEnd callback is what dismisses the survey when the countdown completes.
                if (progressDrawable == null) {
                    LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
                        override fun onStart() {
                        }

                        override fun onEnd() {
                            dismissWithStats()
                        }
                    }).also { drawable ->
                        val durationMillis = maxOf(
                            FAConstant.getEvaluateAnchorHideDelay(),
                            5000L
                        )
                        drawable.progressDuration = durationMillis
                        progressDrawable = drawable
                        dismissArea?.background = drawable
                    }
                }
            }
            // Applies the screen-size width rule right after inflation, since onFoldChanged does
            // nothing while no view is held.
            onFoldChanged()
        }
        if (anchorView == null) {
            anchorView = fanQieRootView?.findViewById(R.id.chat_panel)
        }
        // Runs on every call, not only after inflation, so a reused view picks up the current day
        // or night colours.
        refreshTheme()
    }

    override fun markInitDataed() {
        super.markInitDataed()
        scheduleQuery()
    }

    private fun refreshTheme() {
        val container = surveyView ?: return
        // A forced night mode in the room cache wins over the app-wide night mode setting.
        val isNightMode = if (LiveRoomInOneStaticCache.isNightModeForced()) {
            true
        } else {
            NightModeManager.getInstance().isNightMode()
        }
        val textColor = ContextCompat.getColor(
            context,
            if (isNightMode) R.color.survey_text_night else R.color.survey_text_day
        )
        titleText?.setTextColor(textColor)
        optionOneText?.setTextColor(textColor)
        optionTwoText?.setTextColor(textColor)
        optionThreeText?.setTextColor(textColor)
        val optionBgRes = if (isNightMode) R.drawable.survey_option_bg_night else R.drawable.survey_option_bg_day
        optionOne?.setBackgroundResource(optionBgRes)
        optionTwo?.setBackgroundResource(optionBgRes)
        optionThree?.setBackgroundResource(optionBgRes)
        ratingContainer?.setBackgroundResource(
            if (isNightMode) R.drawable.survey_bg_night else R.drawable.survey_bg_day
        )
        // The progress ring draws its track and fill from separate colours; in night mode the fill
        // reuses the night text colour.
        progressDrawable?.apply {
            progressBgColor =
                ContextCompat.getColor(
                    context,
                    if (isNightMode) R.color.survey_progress_bg_night else R.color.survey_progress_bg_day
                )
            progressColor =
                ContextCompat.getColor(
                    context,
                    if (isNightMode) R.color.survey_text_night else R.color.survey_progress_day
                )
        }
    }

    override fun onReady() {
        // Posted to the main looper so the view updates run on the UI thread whatever thread
        // reports readiness.
        mainHandler.post {
            refreshTheme()
        }
    }

    /**
     * Called from markInitDataed once room data is set, and skipped entirely while game mode, PK
     * mode or a link-mic connection is active, or when anchor evaluation is turned off.
     */
    fun scheduleQuery() {
        if (LiveRoomInOneStaticCache.isGameModeActive() ||
            LiveRoomInOneStaticCache.isPkModeActive() ||
            LiveRoomInOneStaticCache.isLinkMicConnected()
        ) {
            return
        }
        if (!FAConstant.isAnchorEvaluateEnabled()) {
            return
        }
        // Login and owner checks run when the delay ends, not now, so they see the state at that
        // moment; the delay is at least 5000 ms, the same floor as the countdown.
        mainHandler.postDelayed({
            if (!GlobalUser.isLogin()) {
                return@postDelayed
            }
            // A user whose id equals the room's getKugouId2 value is never shown the survey.
            if (GlobalUser.getUserId() != LiveRoomInOneStaticCache.getKugouId2()) {
                // Only a viewer who does not follow goes on to the server check; a failed follow
                // request reports false and stops the flow.
                fetchFollowStatus { isNotFollowed ->
                    if (isNotFollowed) {
                        checkSurveyVisibility()
                    }
                }
            }
        }, maxOf(FAConstant.getEvaluateAnchorQueryDelay(), 5000L))
    }

    /**
     * Reports true when the response is null or its isFollow is anything but 1, false on a request
     * failure, and nothing at all on a network error or when the activity is gone.
     */
    private fun fetchFollowStatus(onResult: (Boolean) -> Unit) {
        FollowStatusRequest().request(
            LiveRoomInOneStaticCache.getKugouId2(),
            object : ResponseCallback<FollowEntity>() {
                override fun onSuccess(data: FollowEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    val isNotFollow = data == null || data.isFollow != 1
                    onResult(isNotFollow)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    onResult(false)
                }

                override fun onNetworkError() {
                }
            }
        )
    }

    private fun checkSurveyVisibility() {
        // A blocked survey is not even asked about, which saves the score request.
        if (LiveRoomInOneStaticCache.isSurveyBlocked()) return
        getProtocol().fetchScore(
            activity,
            LiveRoomInOneStaticCache.getKugouId2(),
            object : JsonObjectCallback() {
                override fun onSuccess(data: JSONObject?) {
                    AppLog.error("DEV-qs","检查调查问卷是否可显示：" + data?.toString())
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (LiveRoomInOneStaticCache.isSurveyExcluded()) {
                        return
                    }

                    // Only a status field equal to 1 allows showing; a null response or a missing
                    // field yields 0 and the survey stays hidden.
                    val canShow = data?.optInt("status", 0) == 1
                    // The visibility check here and again in showIfAllowed stops a second show
                    // stacking animations on a survey already on screen.
                    if (canShow && surveyView?.takeIf { it.visibility == View.VISIBLE } == null) {
                        // Marks this show as server-driven for the statistics reports.
                        manualTrigger = false
                        showIfAllowed()
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    AppLog.error("DEV-qs", "检查调查问卷请求失败：errorCode:${errorCode} errorMessage: $errorMessage")
                }

                override fun onNetworkError() {
                }
            }
        )
    }

    /**
     * Both entry points, the server check and forceShow, pass through here, so views are always
     * prepared before showSurvey reads surveyView.
     */
    private fun showIfAllowed() {
        if (surveyView?.takeIf { it.visibility == View.VISIBLE } == null) {
            initViews()
            showSurvey()
        }
    }

    private fun showSurvey() {
        val container = surveyView ?: return
        // When blocked, the view stays GONE, yet the countdown, input folding, animation, showing
        // flag and show report still run.
        container.visibility = if (LiveRoomInOneStaticCache.isSurveyBlocked()) View.GONE else View.VISIBLE
        progressDrawable?.startProgress()
        // The chat input is folded before the panel grows and unfolded only by
        // notifyCallbackHidden.
        callback?.setFoldedInput(true)
        animateIn()
        // Other room code reads this flag to know the survey is on screen; dismissWithStats and
        // hideSurveyImmediately clear it.
        LiveRoomInOneStaticCache.setSurveyShowing(true)
        reportShow()
    }

    private fun animateIn() {
        // Grows the survey from 0 to 80 dp over 600 ms; at density 3 that is 0 to 240 px, and the
        // layout params are set back each frame so the view relayouts.
        val heightAnim = ValueAnimator.ofInt(
            0,
            DensityUtils.dpToPx(80).toInt()
        ).apply {
            addUpdateListener { animator ->
                surveyView?.layoutParams?.let { params ->
                    params.height = animator.animatedValue as Int
                    surveyView?.layoutParams = params
                }
            }
            duration = 600L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Scrolls the chat to the bottom once the survey has its full height, so the
                    // newest messages stay in view.
                    callback?.scrollToBottom()
                }
            })
        }
        showAnimatorSet = AnimatorSet().apply {
            val activeCallback = callback
            // Without a callback there is no input height to start from, so the chat panel is left
            // untouched, as when animation is suppressed or the survey is blocked.
            if (suppressAnimation || LiveRoomInOneStaticCache.isSurveyBlocked() || activeCallback == null) {
                playTogether(heightAnim)
            } else {
                val currentInputHeight = activeCallback.getInputHeight()
                // The chat panel shrinks by the same 80 dp the survey gains: with an input height
                // of 900 px and density 3 it goes from 900 to 660 px.
                val anchorAnim = ValueAnimator.ofInt(
                    currentInputHeight,
                    currentInputHeight - DensityUtils.dpToPx(80).toInt()
                ).apply {
                    addUpdateListener { animator ->
                        anchorView?.layoutParams?.let { params ->
                            params.height = animator.animatedValue as Int
                        }
                    }
                    duration = 600L
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // Posted to the chat panel so the gift panel change runs after the
                            // current layout pass; the gift panel shows only when night mode is
                            // not forced.
                            anchorView?.post {
                                callback?.setGiftPanelVisible(
                                    !LiveRoomInOneStaticCache.isNightModeForced()
                                )
                            }
                        }
                    })
                }
                playTogether(heightAnim, anchorAnim)
            }
            start()
        }
    }

    /**
     * Mirror of animateIn: the survey shrinks from 80 dp to 0 over 600 ms, and the chat panel goes
     * from the input height to the callback's chat top margin.
     */
    private fun animateOut() {
        val heightAnim = ValueAnimator.ofInt(
            DensityUtils.dpToPx(80).toInt(),
            0
        ).apply {
            addUpdateListener { animator ->
                surveyView?.layoutParams?.let { params ->
                    params.height = animator.animatedValue as Int
                    surveyView?.layoutParams = params
                }
            }
            duration = 600L
            addListener(object : AnimatorListenerAdapter() {
                // Only when the shrink finishes is the input unfolded, the view hidden and its
                // reference dropped, so the next show starts from a fresh lookup.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    notifyCallbackHidden()
                    surveyView?.visibility = View.GONE
                    surveyView = null
                }
            })
        }
        hideAnimatorSet = AnimatorSet().apply {
            val activeCallback = callback
            if (suppressAnimation || LiveRoomInOneStaticCache.isSurveyBlocked() || activeCallback == null) {
                playTogether(heightAnim)
            } else {
                val currentInputHeight = activeCallback.getInputHeight()
                val anchorAnim = ValueAnimator.ofInt(
                    currentInputHeight,
                    activeCallback.getChatTopMargin()
                ).apply {
                    addUpdateListener { animator ->
                        anchorView?.layoutParams?.let { params ->
                            params.height = animator.animatedValue as Int
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            anchorView?.post {
                                callback?.setGiftPanelVisible(
                                    !LiveRoomInOneStaticCache.isNightModeForced()
                                )
                            }
                        }
                    })
                    // Set after the listener, but still before start, so the chat panel runs for
                    // 600 ms like the survey height.
                    duration = 600L
                }
                playTogether(heightAnim, anchorAnim)
            }
            start()
        }
    }

    private fun notifyCallbackHidden() {
        callback?.setFoldedInput(false)
    }

    override fun onClick(view: View?) {
        // The close area and any other view give null, which submits nothing but still dismisses.
        val rating = when (view?.id) {
            R.id.anchor_survey_option_one -> 1
            R.id.anchor_survey_option_two -> 2
            R.id.anchor_survey_option_three -> 3
            else -> null
        }
        submitRating(rating)
        // Every click dismisses the survey with animation, whether or not a rating was sent.
        dismissWithStats()
    }

    private fun submitRating(rating: Int?) {
        // Only ratings 1, 2 and 3 reach the server.
        if (rating == null || rating !in 1..3) {
            return
        }
        getProtocol().submitComment(
            activity,
            LiveRoomInOneStaticCache.getKugouId2(),
            rating,
            object : ResponseCallback<String>() {
                override fun onSuccess(data: String?) {
                    AppLog.error("DEV-qs", "提交反馈 成功")
                    if (isActivityUnavailable()) {
                        return
                    }
                    // A toast thanks the viewer, and a message is then forwarded to other
                    // delegates, only on success and only while the activity is still usable.
                    FxToast.show(activity, "感谢您的反馈", 0, 1)
                    submitDefaultAnswer()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    AppLog.error("DEV-qs", "提交反馈 失败 errorCode:${errorCode} errorMessage: $errorMessage")
                }

                override fun onNetworkError() {
                }
            }
        )
        // The click is reported as soon as the request is sent, without waiting for its result, so
        // failed submissions are counted too.
        reportClick(rating)
    }

    /**
     * Opens the survey on demand, skipping the delay, follow and server checks, and marks the show
     * as manual for statistics.
     */
    fun forceShow() {
        if (surveyView?.takeIf { it.visibility == View.VISIBLE } == null) {
            manualTrigger = true
            showIfAllowed()
        }
    }

    /**
     * Opts in to fold events so onFoldChanged can resize the survey when the screen size changes.
     */
    override fun shouldRegisterFold(): Boolean = true

    override fun onStateChanged(bool: Boolean) {
        super.onStateChanged(bool)
        // true hides the survey view and false shows it again only if true hid a visible, unblocked
        // survey. Nothing happens when no view is held.
        if (bool) {
            if (surveyView?.visibility == View.VISIBLE) hiddenByState = true
            surveyView?.visibility = View.GONE
        } else {
            if (hiddenByState && !LiveRoomInOneStaticCache.isSurveyBlocked()) {
                surveyView?.visibility = View.VISIBLE
            }
            hiddenByState = false
        }
    }

    private fun submitDefaultAnswer() {
        forwardMessage(Delegate.createMessage(205574))
    }

    /**
     * The animated dismissal used by clicks and by the countdown's end; the showing flag is
     * cleared at once, before the 600 ms hide finishes.
     */
    private fun dismissWithStats() {
        LiveRoomInOneStaticCache.setSurveyShowing(false)
        animateOut()
        progressDrawable?.cancelProgress()
    }

    /**
     * Hides with no animation and keeps the view reference, unlike animateOut; the input is
     * unfolded only if a view is held, and a pending restore from onStateChanged is forgotten.
     */
    private fun hideSurveyImmediately() {
        LiveRoomInOneStaticCache.setSurveyShowing(false)
        hiddenByState = false
        surveyView?.let { container ->
            notifyCallbackHidden()
            container.visibility = View.GONE
        }
        progressDrawable?.cancelProgress()
    }

    /**
     * Running animations are cancelled before the view is hidden so layout heights stop changing;
     * removing all main-handler callbacks drops a pending delayed query and any queued theme
     * refresh.
     */
    override fun destroy() {
        super.destroy()
        cancelAnimations()
        hideSurveyImmediately()
        mainHandler.removeCallbacksAndMessages(null)
        // Resetting both flags means a later use of this controller starts with animations on and
        // shows counted as server-driven.
        suppressAnimation = false
        manualTrigger = false
    }

    /**
     * Performs the same teardown as destroy but without calling the superclass destroy.
     */
    override fun onDestroy2() {
        cancelAnimations()
        hideSurveyImmediately()
        mainHandler.removeCallbacksAndMessages(null)
        suppressAnimation = false
        manualTrigger = false
    }

    private fun cancelAnimations() {
        // Only running sets are touched; their set-level listeners are removed before cancel so
        // those listeners do not run during it.
        hideAnimatorSet?.takeIf { it.isRunning }?.apply {
            removeAllListeners()
            cancel()
        }
        showAnimatorSet?.takeIf { it.isRunning }?.apply {
            removeAllListeners()
            cancel()
        }
    }

    fun setSuppressAnimation(suppress: Boolean) {
        suppressAnimation = suppress
    }

    private fun reportShow() {
        StatisticsEvents.onEvent(
            DorvatiaRouter.getApplication() as Context,
            "fx_room_anchor_nps_show",
            buildStatsParams(),
            null,
            if (manualTrigger) "2" else "1"
        )
    }

    private fun reportClick(rating: Int) {
        // Rating 1, 2 and 3 map to the labels satisfied, indifferent and unsatisfied; submitRating
        // only passes values in that range.
        val label = when (rating) {
            1 -> "满意"
            2 -> "无感"
            3 -> "不满意"
            else -> ""
        }
        StatisticsEvents.onEvent(
            DorvatiaRouter.getApplication() as Context,
            "fx_room_anchor_nps_click",
            buildStatsParams(),
            label,
            if (manualTrigger) "2" else "1"
        )
    }

    /**
     * Both reports share these parameters: the viewer's user id under kgid and the current room
     * id, as escaped JSON.
     */
    private fun buildStatsParams(): String {
        return ParamBuilder.create()
            .put("kgid", GlobalUser.getUserId())
            .put("room_id", LiveRoomInOneStaticCache.getCurrentRoomId())
            .toEscapedJson()
    }

    private fun getProtocol(): AnchorScoreProtocol = surveyProtocolLazy.value
}
