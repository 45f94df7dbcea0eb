package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.FontManager
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtils
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.color.ColorUtils
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKResultInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRebornNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundStatus
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.event.MusicPkRoundEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.event.MusicPkStageEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource.MusicPkConfigManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource.MusicPkSoundManager2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget.AutoChangeTextView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget.MusicPkStrokeTextView
import com.zaltatro.dorvatia.utils.AnimatorListener
import de.greenrobot.event.EventBus
import java.util.Locale

class PkRoundDelegate(baseActivity: Activity?, delegateAdapter: LiveRoomHost?) : ResettableMediaDelegate(baseActivity, delegateAdapter) {
    companion object {
        private const val DEFAULT_MODE_COUNT = 3
        var modeQuestion = 1
            private set
        var modeQuestionScore = 2
            private set
        var modeGift = 3
            private set
        var modeScoreRound = 5
            private set
        var modeBlood = 4
            private set
        var STATE_IDLE = 1
            private set
        var STATE_RUNNING = 2
            private set
        var STATE_FINISHED = 3
            private set

        /** PK modes whose round view leaves out a part: answers only (no score), blood (no countdown), score rounds (no turn). */
        @JvmStatic
        fun pkModeNoScore(): Int = modeQuestion

        @JvmStatic
        fun pkModeNoCountdown(): Int = modeBlood

        @JvmStatic
        fun pkModeNoRotate(): Int = modeScoreRound

        /** Kit types: exclude a wrong option, reborn, and reborn used (the use-kit notice's type 5). */
        @JvmStatic
        fun kitTypeExclude(): Int = 1

        @JvmStatic
        fun kitTypeReborn(): Int = 2

        @JvmStatic
        fun kitTypeRebornUsed(): Int = 5
    }

    private var starBloodLayout: LinearLayout? = null
    private var roundCounter: TextView? = null
    private var ourScoreView: MusicPkStrokeTextView? = null
    private var flameView: ImageView? = null
    private var bombFrames: AnimationDrawable? = null
    private var scoreBombLayout: RelativeLayout? = null
    private var ourRewardView: MusicPkStrokeTextView? = null
    private var otherScoreView: MusicPkStrokeTextView? = null
    private var otherRewardView: MusicPkStrokeTextView? = null

    private var lastOurResult: MusicPKResultInfo? = null
    private var lastOtherResult: MusicPKResultInfo? = null
    private var currentRound: MusicPkRoundInfo? = null
    private var lastRoundStatus: MusicPkRoundStatus? = null
    private var lastScoreTime: Long = 0

    private var scoreAnimSet: AnimatorSet? = null
    private var ourRewardAnimSet: AnimatorSet? = null
    private var otherRewardAnimSet: AnimatorSet? = null
    private var scoreBombAnimSet: AnimatorSet? = null
    private var lastScoreText: String = ""

    private var rootView: View? = null
    internal var heartView: ImageView? = null
    private var heartAnimSet: AnimatorSet? = null
    private var heartFlashView: ImageView? = null
    internal var heartBreathView: ImageView? = null
    private var heartAnimSetMain: AnimatorSet? = null
    private fun setHeartView(imageView: ImageView?) {
        heartView = imageView
        imageView?.visibility = android.view.View.GONE
        heartBreathView = rootView?.findViewById<ImageView?>(R.id.auv)
        heartBreathView?.visibility = android.view.View.GONE
        heartFlashView = rootView?.findViewById<ImageView?>(R.id.auw)
        heartFlashView?.visibility = android.view.View.GONE
        initViews()
    }

    private var pkDelegate: MusicPkBapingDelegate? = null
    private var listener: MusicPkListener? = null
    private fun setListener(msgLifecycleListener: MusicPkListener?) {
        listener = msgLifecycleListener
    }
    private var runningRoundId: String = ""
    private var lastBombRoundId: String = ""
    internal var countdownLayout: RelativeLayout? = null
    internal var countdownIcon: ImageView? = null
    /** Seconds left in the round, as last shown in countdownText. */
    internal var countdownTime: Int = 0
    private var countdownBackground: ImageView? = null
    internal var countdownText: TextView? = null
    private var countdownSubText: TextView? = null
    private var spinAnimator: ObjectAnimator? = null
    private var blinkAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    private var countdownTask: CountdownTask? = null
    private var rewardShown = false
    private val ROUND_SIZE = 30
    private val ROUND_DURATION = 16L * ROUND_SIZE

    private var reserveLayout = -1
    private var bottomContainer: RelativeLayout? = null
    private var leftTapLayout: LinearLayout? = null
    private var roundTextView: TextView? = null
    private var leftScoreView: AutoChangeTextView? = null
    private var leftRewardView: AutoChangeTextView? = null
    private var leftRewardTextView: TextView? = null
    private var rightScoreView: AutoChangeTextView? = null
    private var rightRewardView: AutoChangeTextView? = null
    private var rightTapLayout: LinearLayout? = null
    private var rightRewardLayout: LinearLayout? = null
    private var questionContainer: RelativeLayout? = null
    private var questionPanel: LinearLayout? = null
    private var bottomRight: LinearLayout? = null
    private var playLayout: RelativeLayout? = null
    private var scoreLayoutBottom: TextView? = null
    private var mainView: TextView? = null
    private var stageTipView: TextView? = null
    private var starIcon: ImageView? = null
    private var handler: Handler? = Handler(Looper.getMainLooper())

    fun attachViews(view: View?, view2: View?, bapingDelegate: MusicPkBapingDelegate) {
        super.attachView(view2)
        pkDelegate = bapingDelegate
        rootView = view

        setHeartView(view?.findViewById<ImageView?>(R.id.auy))
    }

    private fun initViews() {
        view?.let { baseRoot ->
            bottomContainer = baseRoot.findViewById<RelativeLayout?>(R.id.aux)
            leftTapLayout = baseRoot.findViewById<LinearLayout?>(R.id.aEy)
            leftTapLayout?.setOnClickListener {
                if (!ClickThrottle.isClickAllowed()) {
                    return@setOnClickListener
                }
                showWebDialog(true)
            }
            leftRewardTextView = baseRoot.findViewById<TextView?>(R.id.aEz)
            leftScoreView = baseRoot.findViewById<AutoChangeTextView?>(R.id.aFg)
            leftRewardView = baseRoot.findViewById<AutoChangeTextView?>(R.id.aFf)

            roundTextView = baseRoot.findViewById<TextView?>(R.id.aFe)

            questionContainer = baseRoot.findViewById<RelativeLayout?>(R.id.aFc)
            questionPanel = baseRoot.findViewById<LinearLayout?>(R.id.aFd)

            rightTapLayout = baseRoot.findViewById<LinearLayout?>(R.id.aEB)
            rightTapLayout?.setOnClickListener {
                if (!ClickThrottle.isClickAllowed()) {
                    return@setOnClickListener
                }
                showWebDialog(false)
            }
            mainView = baseRoot.findViewById<TextView?>(R.id.aEA)
            rightScoreView = baseRoot.findViewById<AutoChangeTextView?>(R.id.aFm)
            rightRewardView = baseRoot.findViewById<AutoChangeTextView?>(R.id.aFk)
            scoreLayoutBottom = baseRoot.findViewById<TextView?>(R.id.aFj)
            rightRewardLayout = baseRoot.findViewById<LinearLayout?>(R.id.aFl)
            playLayout = baseRoot.findViewById<RelativeLayout?>(R.id.aFh)
            bottomRight = baseRoot.findViewById<LinearLayout?>(R.id.aFi)
            ourScoreView = baseRoot.findViewById<MusicPkStrokeTextView?>(R.id.aFn)
            ourRewardView = baseRoot.findViewById<MusicPkStrokeTextView?>(R.id.aEZ)
            flameView = baseRoot.findViewById<ImageView?>(R.id.aFo)
            scoreBombLayout = baseRoot.findViewById<RelativeLayout?>(R.id.aFp)
            otherScoreView = baseRoot.findViewById<MusicPkStrokeTextView?>(R.id.aFa)
            otherRewardView = baseRoot.findViewById<MusicPkStrokeTextView?>(R.id.aFb)
            stageTipView = baseRoot.findViewById<TextView?>(R.id.aFT)
            starIcon = baseRoot.findViewById<ImageView?>(R.id.aFR)

            starBloodLayout = baseRoot.findViewById<LinearLayout?>(R.id.aFQ)
            // empty listener: taps on this layout do nothing
            starBloodLayout?.setOnClickListener { }
            roundCounter = baseRoot.findViewById<TextView?>(R.id.aFS)

            countdownLayout = rootView?.findViewById<RelativeLayout?>(R.id.aEP)
            countdownIcon = rootView?.findViewById<ImageView?>(R.id.aEN)
            countdownBackground = rootView?.findViewById<ImageView?>(R.id.aEO)
            countdownLayout?.visibility = android.view.View.INVISIBLE
            countdownLayout?.translationX = 0f
            countdownText = rootView?.findViewById<TextView?>(R.id.aEQ)
            countdownText?.text = ""
            countdownSubText = rootView?.findViewById<TextView?>(R.id.aER)
            countdownSubText?.visibility = android.view.View.INVISIBLE
            countdownSubText?.text = ""

            FontManager.getInstance(activity).getDigitTypeface()?.let { tf ->
                leftRewardView?.typeface = tf
                ourScoreView?.typeface = tf
                ourRewardView?.typeface = tf
                rightRewardView?.typeface = tf
                otherScoreView?.typeface = tf
                otherRewardView?.typeface = tf
                countdownText?.typeface = tf
                countdownSubText?.typeface = tf
            }
        }

    }

    private fun startBlinkAnimations(sec: Int) {
        if (countdownLayout == null) return
        try {
            if (spinAnimator == null || !spinAnimator!!.isRunning) {
                spinAnimator?.cancel()
                spinAnimator = ObjectAnimator.ofFloat(countdownIcon!!, "rotation", 0f, 360f)
                spinAnimator?.duration = 995L
                spinAnimator?.repeatCount = ValueAnimator.INFINITE
                spinAnimator?.interpolator = LinearInterpolator()
                spinAnimator?.start()
            }
            if (sec <= 5 && (blinkAnimator == null || !blinkAnimator!!.isRunning)) {
                blinkAnimator?.cancel()
                blinkAnimator = ObjectAnimator.ofFloat(countdownIcon!!, "alpha", 1f, 0f, 1f)
                blinkAnimator?.duration = 995L
                blinkAnimator?.repeatCount = ValueAnimator.INFINITE
                blinkAnimator?.interpolator = LinearInterpolator()
                blinkAnimator?.start()
            }
        } catch (e: Exception) {
        }
    }

    private fun showCountdownLayout(sec: Int) {
        val lay = countdownLayout ?: return
        if (lay.visibility != android.view.View.VISIBLE) {
            val alpha = ObjectAnimator.ofFloat(lay, "alpha", 0f, 1f)
            alpha.duration = 250L
            alpha.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isHostInvalid()) return@setOnAnimationStart
                    countdownLayout?.visibility = android.view.View.VISIBLE
                }
            })
            alpha.start()
        }
    }

    private fun hideCountdownLayout() {
        stopBlinkAnimations()
        val lay = countdownLayout ?: return
        if (lay.visibility != android.view.View.VISIBLE) return
        if (hideAnimator != null && hideAnimator!!.isRunning) return
        hideAnimator?.cancel()
        hideAnimator = ObjectAnimator.ofFloat(lay, "alpha", 1f, 0f)
        hideAnimator?.duration = 150L
        hideAnimator?.removeAllListeners()
        hideAnimator?.addListener(AnimatorListener().apply {
            setOnAnimationStart { }
            setOnAnimationEnd {
                if (isHostInvalid()) return@setOnAnimationEnd
                countdownLayout?.visibility = android.view.View.INVISIBLE
                countdownLayout?.translationX = 0f
            }
        })
        hideAnimator?.start()
    }

    private fun stopBlinkAnimations() {
        try {
            if (spinAnimator != null && spinAnimator!!.isRunning) {
                spinAnimator?.removeAllListeners()
                spinAnimator?.cancel()
                spinAnimator?.end()
            }
            if (blinkAnimator != null && blinkAnimator!!.isRunning) {
                blinkAnimator?.removeAllListeners()
                blinkAnimator?.cancel()
                blinkAnimator?.end()
            }
        } catch (e: Exception) {
        }
    }

    private fun showWebDialog(isLeft: Boolean) {
        val enjoyer = LiveRoomInOneStaticCache.getMusicPkInfo() ?: return
        val config = MusicPkConfigManager.getCachedConfig() ?: return
        val rankConfig = config.starRankConfig ?: return
        val weburl = rankConfig.link?.takeIf { !TextUtils.isEmpty(it) } ?: return
        val url = UrlUtils.addParams(weburl, "", enjoyer.id)
            .let { UrlUtils.addParams(it, "platform", AppConfig.getAndroidPid().toString()) }
            .let { UrlUtils.addParams(it, "", LiveRoomInOneStaticCache.getCurrentRoomId().toString()) }
            .let { UrlUtils.addParams(it, "", if (enjoyer.userInfo != null) enjoyer.userInfo!!.kugouId.toString() else "0") }
            .let { UrlUtils.addParams(it, "", LiveRoomInOneStaticCache.getCurrentStarKugouId().toString()) }
            .let { UrlUtils.addParams(it, "listType", if (isLeft) "ourList" else "otherList") }
            .let { UrlUtils.addParams(it, "", enjoyer.starUserInfo?.kugouId?.toString()) }
            .let { UrlUtils.addParams(it, "", enjoyer.guestUserInfo?.kugouId?.toString()) }

        val dialogParams = WebDialogParams.parseParamsByUrl(url, false)
        dialogParams.display = 1
        dialogParams.gravity = Gravity.BOTTOM
        dialogParams.overlay = 0f
        EventBus.getDefault().post(GetCommonWebUrlEvent(url, dialogParams))
    }

    fun setOnMusicPkListener(listener: MusicPkListener?) {
        setListener(listener)
    }

    fun resetPkView() {
        if (isHostInvalid()) return
        if (LiveRoomInOneStaticCache.isLiveEnded()) return
        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null) return
        applyModeLayout(LiveRoomInOneStaticCache.getMusicPkInfo().pkMode)
        if (view != null) {
            leftRewardTextView?.text = "0"
            leftScoreView?.text = "0"
            leftScoreView?.resetValue()

            leftRewardView?.text = "0"
            leftRewardView?.resetValue()

            mainView?.text = "0"
            rightScoreView?.text = "0"
            rightScoreView?.resetValue()

            rightRewardView?.text = "0"
            rightRewardView?.resetValue()

            runningRoundId = ""
            if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                questionContainer?.setBackgroundResource(R.drawable.rq)
                questionPanel?.setBackgroundResource(R.drawable.rq)
                playLayout?.setBackgroundResource(R.drawable.rs)
                bottomRight?.setBackgroundResource(R.drawable.rs)
            } else {
                questionContainer?.setBackgroundResource(R.drawable.rr)
                questionPanel?.setBackgroundResource(R.drawable.rr)
                playLayout?.setBackgroundResource(R.drawable.rt)
                bottomRight?.setBackgroundResource(R.drawable.rt)
            }
        }
        lastOtherResult = null
        lastOurResult = null
        lastRoundStatus = null
        lastScoreTime = 0L
        setRoundVisibility(android.view.View.INVISIBLE)

        LiveRoomInOneStaticCache.getMusicPkInfo()?.let { starInfo ->
            starInfo.scoreInfo?.let {
                if (!it.isEmpty()) {
                    for (msgInfo in it) {
                        onScoreResult(msgInfo, false)
                    }
                }
            }
        }
    }

    fun updateRoundInfo(musicPkRoundInfo: MusicPkRoundInfo?) {
        if (isHostInvalid()) return
        if (musicPkRoundInfo == null) return
        if (LiveRoomInOneStaticCache.isLiveEnded()) return
        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null) return
        if (lastRoundStatus != null && musicPkRoundInfo.roundStatus != null) {
            if (lastRoundStatus!!.roundId == musicPkRoundInfo.roundStatus!!.roundId && musicPkRoundInfo.roundStatus!!.stage < lastRoundStatus!!.stage) return
        }
        currentRound = musicPkRoundInfo
        handleStage(musicPkRoundInfo.roundStatus)
        lastRoundStatus = musicPkRoundInfo.roundStatus
    }

    private fun applyModeLayout(mode: Int) {
        reserveLayout = mode
        questionPanel?.removeAllViews()
        bottomRight?.removeAllViews()

        if (reserveLayout == modeQuestion) {
            questionContainer?.visibility = android.view.View.VISIBLE
            questionPanel?.visibility = android.view.View.GONE
            playLayout?.visibility = android.view.View.VISIBLE
            bottomRight?.visibility = android.view.View.GONE

            leftScoreView?.visibility = android.view.View.GONE
            leftRewardView?.visibility = android.view.View.VISIBLE
            roundTextView?.visibility = android.view.View.VISIBLE
            rightScoreView?.visibility = android.view.View.GONE
            rightRewardView?.visibility = android.view.View.VISIBLE
            scoreLayoutBottom?.visibility = android.view.View.VISIBLE

            if ((rightRewardLayout?.layoutParams) is RelativeLayout.LayoutParams) {
                (rightRewardLayout?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            leftTapLayout?.visibility = android.view.View.VISIBLE
            rightTapLayout?.visibility = android.view.View.VISIBLE
            roundCounter?.visibility = android.view.View.VISIBLE
        } else if (reserveLayout == modeQuestionScore || reserveLayout == modeScoreRound) {
            questionContainer?.visibility = android.view.View.VISIBLE
            questionPanel?.visibility = android.view.View.GONE
            playLayout?.visibility = android.view.View.VISIBLE
            bottomRight?.visibility = android.view.View.GONE

            leftScoreView?.visibility = android.view.View.VISIBLE
            leftRewardView?.visibility = android.view.View.VISIBLE
            roundTextView?.visibility = android.view.View.VISIBLE
            rightScoreView?.visibility = android.view.View.VISIBLE
            rightRewardView?.visibility = android.view.View.VISIBLE
            scoreLayoutBottom?.visibility = android.view.View.VISIBLE

            if ((rightRewardLayout?.layoutParams) is RelativeLayout.LayoutParams) {
                (rightRewardLayout?.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            leftTapLayout?.visibility = android.view.View.VISIBLE
            rightTapLayout?.visibility = android.view.View.VISIBLE
            roundCounter?.visibility = android.view.View.VISIBLE
        } else if (reserveLayout == modeGift) {
            questionContainer?.visibility = android.view.View.VISIBLE
            questionPanel?.visibility = android.view.View.GONE
            playLayout?.visibility = android.view.View.VISIBLE
            bottomRight?.visibility = android.view.View.GONE

            leftScoreView?.visibility = android.view.View.GONE
            leftRewardView?.visibility = android.view.View.VISIBLE
            roundTextView?.visibility = android.view.View.GONE
            rightScoreView?.visibility = android.view.View.GONE
            rightRewardView?.visibility = android.view.View.VISIBLE
            scoreLayoutBottom?.visibility = android.view.View.GONE

            if ((rightRewardLayout?.layoutParams) is RelativeLayout.LayoutParams) {
                (rightRewardLayout?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            leftTapLayout?.visibility = android.view.View.GONE
            rightTapLayout?.visibility = android.view.View.GONE
            roundCounter?.visibility = android.view.View.VISIBLE
        } else if (reserveLayout == modeBlood) {
            questionContainer?.visibility = android.view.View.GONE
            questionPanel?.visibility = android.view.View.VISIBLE
            playLayout?.visibility = android.view.View.GONE
            bottomRight?.visibility = android.view.View.VISIBLE
            roundCounter?.visibility = android.view.View.GONE
        }
    }

    private fun setRoundVisibility(visibility: Int) {
        val root = bottomContainer ?: return
        if (root.visibility != visibility) {
            root.visibility = visibility
        }
    }

    private fun handleStage(status: MusicPkRoundStatus?) {
        if (status == null) return
        var roundTag = "${status.roundId}_${status.stage}"
        when (status.stage) {
            1 -> {
                if (checkRoundState()) return
                setRoundVisibility(android.view.View.INVISIBLE)
                startCountdown(roundTag)
                stageTipView?.text = ""
                hideCountdownLayout()
                roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
            }

            2 -> {
                if (checkRoundState()) return
                setRoundVisibility(android.view.View.VISIBLE)
                stageTipView?.text = ""
                hideCountdownLayout()
                roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
                startCountdown(roundTag)
            }

            3 -> {
                if (checkRoundState()) return
                setRoundVisibility(android.view.View.VISIBLE)
                cancelCountdown()
                stageTipView?.text = ""
                hideCountdownLayout()
                roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
            }

            5 -> {
                showRewardLayoutFor(status)
                val nowSec = (System.currentTimeMillis() / 1000).toInt()
                val remaining = (status.excludeEndTime - nowSec).toInt()
                if (status.chooseExcludeStatus == 1 && remaining > 0) {
                    setRoundVisibility(android.view.View.VISIBLE)
                    stageTipView?.text = ""
                    roundCounter?.text = ""
                    roundTag = "${status.roundId}_${status.stage}_1"
                    runningRoundId = roundTag
                } else {
                    setRoundVisibility(android.view.View.VISIBLE)
                    stageTipView?.text = ""
                    roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
                }
                startCountdown(roundTag)
            }

            6 -> {
                if (checkRoundState()) return
                setRoundVisibility(android.view.View.VISIBLE)
                cancelCountdown()
                hideCountdownLayout()
                if (lastRoundStatus == null) {
                    stageTipView?.text = ""
                    roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
                } else if (status.roundIndex < status.totalRound) {
                    stageTipView?.text = ""
                    if (LiveRoomInOneStaticCache.getMusicPkInfo() != null) {
                        if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                            if (currentRound != null && currentRound!!.roundStatus != null && currentRound!!.roundStatus!!.starKugouId == LiveRoomInOneStaticCache.getCurrentStarKugouId()) {
                                stageTipView?.text = ""
                            } else {
                                stageTipView?.text = ""
                            }
                        } else if (currentRound != null && currentRound!!.roundStatus != null && currentRound!!.roundStatus!!.starKugouId == LiveRoomInOneStaticCache.getCurrentStarKugouId()) {
                            stageTipView?.text = ""
                        } else {
                            stageTipView?.text = ""
                        }
                        if (currentRound != null) {
                            val starInfo = currentRound!!.getBloodByKgId(currentRound!!.roundStatus?.starKugouId)
                            if (starInfo != null && starInfo.currentBlood == 0) {
                                stageTipView?.text = ""
                            }
                        }
                    }
                    roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
                } else {
                    stageTipView?.text = ""
                    roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
                }
                hideCountdownLayout()
            }

            7 -> {
                if (checkRoundState()) return
                showRewardLayoutFor(status)
                setRoundVisibility(android.view.View.VISIBLE)
                stageTipView?.text = ""
                roundCounter?.text = ""
                startCountdown(roundTag)
            }

            8 -> {
                if (checkRoundState()) return
                setRoundVisibility(android.view.View.VISIBLE)
                cancelCountdown()
                stageTipView?.text = ""
                hideCountdownLayout()
                roundCounter?.text = "${status.roundIndex}/${status.totalRound}"
            }

            else -> return
        }
    }

    private fun showRewardLayoutFor(status: MusicPkRoundStatus?) {
        if (status == null) return
        if (checkRoundState()) return
        if (status.starKugouId <= 0) return
        if (LiveRoomInOneStaticCache.isLiveEnded()) return
        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null) return
        val remaining = intArrayOf(0)
        currentRound?.roundStatus?.let {
            val nowSec = (System.currentTimeMillis() / 1000).toInt()
            remaining[0] = (it.endTime - nowSec).toInt()
            if (it.chooseExcludeStatus == 1 && it.stage == 5) {
                remaining[0] = (it.excludeEndTime - nowSec).toInt()
                if (remaining[0] <= 0) {
                    remaining[0] = (it.endTime - nowSec).toInt()
                }
            }
        }
        if (remaining[0] > 0) {
            countdownLayout?.post(CountdownPost(remaining, this, status))
        }
    }

    internal fun getBarWidth(): Float {
        val layout = countdownLayout ?: return 0f
        val location = IntArray(2)
        val location2 = IntArray(2)
        layout.getLocationInWindow(location)
        countdownSubText?.getLocationInWindow(location2)
        var width = (location2[0] - location[0]).toFloat()
        if (width <= 0f) {
            width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 40f) * 2f - ScreenUtils.dip2px(context, 30f)
        }
        if (width <= 0f) {
            width = ScreenUtils.dip2px(context, 252f).toFloat()
        }
        Logger.isDebug()
        return width
    }

    private fun cancelCountdown() {
        if (countdownTask != null) {
            handler?.removeCallbacks(countdownTask!!)
            countdownTask?.reset()
        }
    }

    private fun startCountdown(tag: String?) {
        if (tag.isNullOrEmpty()) return
        if (countdownTask != null) {
            if (!countdownTask!!.isRunningFor(tag)) {
                cancelCountdown()
                countdownTask?.start(tag)
                if (countdownTask != null) {
                    handler?.post(countdownTask!!)
                }
            }
        } else {
            cancelCountdown()
            countdownTask = CountdownTask()
            countdownTask?.start(tag)
            if (countdownTask != null) {
                handler?.post(countdownTask!!)
            }
        }
    }

    fun isShowing(): Boolean {
        return bottomContainer != null && bottomContainer!!.visibility == android.view.View.VISIBLE
    }

    private fun checkRoundState(): Boolean {
        if (lastRoundStatus != null && currentRound != null && currentRound!!.roundStatus != null && lastRoundStatus!!.roundId == currentRound!!.roundStatus?.roundId && lastRoundStatus!!.stage == currentRound!!.roundStatus?.stage) {
            return true
        }
        EventDispatcher.getInstance().post(MusicPkStageEvent())
        return false
    }

    fun onScoreResult(musicPkMsgInfo: MusicPKResultInfo?, isInit: Boolean) {
        try {
            if (view == null || musicPkMsgInfo == null) return
            if (lastScoreTime > 0 && musicPkMsgInfo.time > 0 && lastScoreTime > musicPkMsgInfo.time) return
            if (!LiveRoomInOneStaticCache.isMusicPkMode()) return
            if (musicPkMsgInfo.time > 0) {
                lastScoreTime = musicPkMsgInfo.time
            }
            if (musicPkMsgInfo.kugouId > 0 && !LiveRoomInOneStaticCache.isLiveEnded()) {
                if (musicPkMsgInfo.kugouId != LiveRoomInOneStaticCache.getCurrentStarKugouId() && musicPkMsgInfo.kugouId != LiveRoomInOneStaticCache.getStarKugouId()) {
                    if (LiveRoomInOneStaticCache.getMusicPkInfo() != null && LiveRoomInOneStaticCache.getMusicPkInfo().userInfo != null && LiveRoomInOneStaticCache.getMusicPkInfo().userInfo!!.kugouId == musicPkMsgInfo.kugouId) {
                        applyStrokeOwn(ourScoreView, ourRewardView, otherRewardView, Color.RED)
                    } else {
                        applyStrokeOwn(ourScoreView, ourRewardView, otherRewardView, Color.BLUE)
                    }
                    otherRewardAnimSet = createScoreAnimation(otherRewardView, mainView, otherRewardAnimSet, musicPkMsgInfo, lastOtherResult, isInit)
                    if (reserveLayout == modeBlood) {
                        updateBloodLayout(bottomRight, musicPkMsgInfo, lastOtherResult, isInit, false)
                    } else {
                        playScoreEffect(scoreBombLayout, flameView, rightScoreView!!, rightRewardView!!, ourScoreView!!, ourRewardView!!, musicPkMsgInfo, lastOtherResult, isInit)
                    }
                    lastOtherResult = musicPkMsgInfo
                } else {
                    if (LiveRoomInOneStaticCache.getMusicPkInfo() != null && LiveRoomInOneStaticCache.getMusicPkInfo().userInfo != null && LiveRoomInOneStaticCache.getMusicPkInfo().userInfo!!.kugouId == musicPkMsgInfo.kugouId) {
                        applyStrokeOwn(ourScoreView, ourRewardView, otherScoreView, Color.RED)
                    } else {
                        applyStrokeOwn(ourScoreView, ourRewardView, otherScoreView, Color.BLUE)
                    }
                    ourRewardAnimSet = createScoreAnimation(otherScoreView, leftRewardTextView, ourRewardAnimSet, musicPkMsgInfo, lastOurResult, isInit)
                    if (reserveLayout == modeBlood) {
                        updateBloodLayout(questionPanel, musicPkMsgInfo, lastOurResult, isInit, true)
                    } else {
                        playScoreEffect(scoreBombLayout, flameView, leftScoreView!!, leftRewardView!!, ourScoreView!!, ourRewardView!!, musicPkMsgInfo, lastOurResult, isInit)
                    }
                    lastOurResult = musicPkMsgInfo
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyStrokeOwn(ourScore: MusicPkStrokeTextView?, ourReward: MusicPkStrokeTextView?, sideView: MusicPkStrokeTextView?, color: Int) {
        ourScore?.setShadowLayer(3f, 0f, 0f, ColorUtils.parseColor("", color))
        ourScore?.setStrokeColor(ColorUtils.parseColor("", color))

        ourReward?.setShadowLayer(3f, 0f, 0f, ColorUtils.parseColor("", color))
        ourReward?.setStrokeColor(ColorUtils.parseColor("", color))

        sideView?.setShadowLayer(3f, 0f, 0f, ColorUtils.parseColor("", color))
        sideView?.setStrokeColor(ColorUtils.parseColor("", color))
    }

    private fun formatScore(amount: Long): String {
        return when {
            amount >= 999000 -> ""
            amount >= 10000 -> "${String.format("", amount / 10000.0)}"
            else -> "" + amount.toString()
        }
    }

    private fun updateBloodLayout(container: LinearLayout?, bloodInfo: MusicPKResultInfo, lastInfo: MusicPKResultInfo?, isInit: Boolean, isLeft: Boolean) {
        if (container == null) return
        if (container.childCount != bloodInfo.totalBlood) {
            container.removeAllViews()
            if (bloodInfo.totalBlood > 0) {
                for (i in 0 until bloodInfo.totalBlood) {
                    val icon = createBloodIconView()
                    container.addView(icon)
                    val params = icon.layoutParams as LinearLayout.LayoutParams
                    params.width = ScreenUtils.dip2px(context, 15f)
                    params.height = ScreenUtils.dip2px(context, 12f)
                    if (i != bloodInfo.totalBlood - 1) {
                        params.rightMargin = ScreenUtils.dip2px(context, 4f)
                    }
                }
            }
        }
        if (lastInfo != null && bloodInfo.currentBlood == lastInfo.currentBlood && bloodInfo.totalBlood == lastInfo.totalBlood) return
        if (container.childCount > 0) {
            for (j in 0 until container.childCount) {
                val pos = j + 1
                val child = container.getChildAt(j)
                if (child is ImageView) {
                    if (isLeft) {
                        if (pos <= bloodInfo.currentBlood) {
                            child.setImageResource(R.drawable.rz)
                            if (lastInfo != null && isInit) {
                                val animTag = child.getTag(R.id.aEt)
                                if (animTag is Int) {
                                    if (animTag == R.drawable.rA) {
                                        playHeartRecoverAnim(child, isLeft)
                                    } else {
                                        child.setTag(R.id.aEt, R.drawable.rz)
                                    }
                                } else {
                                    child.setTag(R.id.aEt, R.drawable.rz)
                                }
                            } else {
                                child.setTag(R.id.aEt, R.drawable.rz)
                            }
                        } else {
                            child.setImageResource(R.drawable.rA)
                            if (lastInfo != null && isInit) {
                                val animTag = child.getTag(R.id.aEt)
                                if (animTag is Int) {
                                    if (animTag == R.drawable.rz) {
                                        playHeartBreakAnim(child, isLeft, bloodInfo.currentBlood == 0)
                                    } else {
                                        child.setTag(R.id.aEt, R.drawable.rA)
                                    }
                                } else {
                                    child.setTag(R.id.aEt, R.drawable.rA)
                                }
                            } else {
                                child.setTag(R.id.aEt, R.drawable.rA)
                            }
                        }
                    } else {
                        val remaining = bloodInfo.totalBlood - bloodInfo.currentBlood
                        if (pos <= remaining) {
                            child.setImageResource(R.drawable.rA)
                            if (lastInfo != null && isInit) {
                                val animTag = child.getTag(R.id.aEt)
                                if (animTag is Int) {
                                    if (animTag == R.drawable.rz) {
                                        playHeartBreakAnim(child, isLeft, bloodInfo.currentBlood == 0)
                                    } else {
                                        child.setTag(R.id.aEt, R.drawable.rA)
                                    }
                                } else {
                                    child.setTag(R.id.aEt, R.drawable.rA)
                                }
                            } else {
                                child.setTag(R.id.aEt, R.drawable.rA)
                            }
                        } else {
                            child.setImageResource(R.drawable.rz)
                            if (lastInfo != null && isInit) {
                                val animTag = child.getTag(R.id.aEt)
                                if (animTag is Int) {
                                    if (animTag == R.drawable.rA) {
                                        playHeartRecoverAnim(child, isLeft)
                                    } else {
                                        child.setTag(R.id.aEt, R.drawable.rz)
                                    }
                                } else {
                                    child.setTag(R.id.aEt, R.drawable.rz)
                                }
                            } else {
                                child.setTag(R.id.aEt, R.drawable.rz)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun bindBloodIcon(view: ImageView?, target: View?): Boolean {
        if (view == null || target == null) return false
        view.visibility = android.view.View.VISIBLE
        view.setImageResource(R.color.jg)
        hideView(view)
        val viewLoc = IntArray(2)
        val targetLoc = IntArray(2)
        view.layoutParams?.width = target.measuredWidth
        view.layoutParams?.height = target.measuredHeight
        view.getLocationInWindow(viewLoc)
        target.getLocationInWindow(targetLoc)
        val offsetX = (targetLoc[0] - viewLoc[0]).toFloat()
        val offsetY = (targetLoc[1] - viewLoc[1]).toFloat()
        view.translationX = offsetX
        view.translationY = offsetY
        return true
    }

    private fun createBloodIconView(): ImageView {
        val iconView = ImageView(context)
        iconView.scaleType = ImageView.ScaleType.CENTER_CROP
        iconView.setImageResource(R.drawable.rz)
        return iconView
    }

    private fun hideView(view: View?) {
        if (view != null) {
            view.scaleX = 1f
            view.scaleY = 1f
            view.translationX = 0f
            view.translationY = 0f
            view.visibility = android.view.View.GONE
        }
    }

    private fun playHeartRecoverAnim(view: ImageView, isMaster: Boolean) {
        resetHeart(view)
        val breathView = heartBreathView ?: return
        if (!bindBloodIcon(breathView, view) || !bindBloodIcon(heartFlashView, view) || rootView == null) return
        heartAnimSetMain = AnimatorSet()
        view.setImageResource(R.drawable.rA)
        view.setTag(R.id.aEt, R.drawable.rA)
        val breathAnim = ObjectAnimator.ofFloat(heartBreathView!!, "alpha", 1f, 1f)
        breathAnim.addListener(AnimatorListener().apply {
            setOnAnimationStart {
                if (isHostInvalid()) return@setOnAnimationStart
                heartBreathView?.setImageResource(R.color.jg)
                view.setImageResource(R.drawable.rA)
                view.setTag(R.id.aEt, R.drawable.rA)
                view.visibility = android.view.View.VISIBLE
            }
        })
        breathAnim.duration = if (isMaster) 1500L else 100L

        val loader = SkinResourceManager.getInstance(context)
        val flashAnim = ValueAnimator.ofInt(1, 7)
        flashAnim?.duration = 630L
        flashAnim?.interpolator = LinearInterpolator()
        flashAnim?.addUpdateListener { animation ->
            if (isHostInvalid()) return@addUpdateListener
            val frame = loader.getDrawable(String.format(Locale.US, "fa_music_pk_heart_recover_%02d", animation.animatedValue as Int))
            if (frame != null) {
                heartBreathView?.setImageDrawable(frame)
            }
        }
        flashAnim?.addListener(AnimatorListener().apply {
            setOnAnimationStart {
                if (isHostInvalid()) return@setOnAnimationStart
                heartBreathView?.visibility = android.view.View.VISIBLE
                heartBreathView?.scaleX = 8f
                heartBreathView?.scaleY = 8f
                MusicPkSoundManager2.playBloodIncreaseSound(context)
            }
            setOnAnimationEnd {
                if (isHostInvalid()) return@setOnAnimationEnd
                heartBreathView?.visibility = android.view.View.GONE
                heartBreathView?.scaleX = 1f
                heartBreathView?.scaleY = 1f
            }
        })

        val swapOut = ObjectAnimator.ofFloat(heartFlashView!!, "alpha", 0f, 1f)
        swapOut.duration = 200L
        swapOut.addListener(AnimatorListener().apply {
            setOnAnimationStart {
                if (isHostInvalid()) return@setOnAnimationStart
                heartFlashView?.visibility = android.view.View.VISIBLE
                heartFlashView?.setImageResource(R.drawable.rz)
            }
        })
        val scaleX = ObjectAnimator.ofFloat(heartFlashView!!, "scaleX", 3f, 1f)
        scaleX.duration = 200L
        scaleX.interpolator = LinearInterpolator()
        val scaleY = ObjectAnimator.ofFloat(heartFlashView!!, "scaleY", 3f, 1f)
        scaleY.duration = 200L
        scaleY.interpolator = LinearInterpolator()
        scaleY.addListener(AnimatorListener().apply {
            setOnAnimationEnd {
                if (isHostInvalid()) return@setOnAnimationEnd
                hideView(heartFlashView)
                view.setImageResource(R.drawable.rz)
                view.setTag(R.id.aEt, R.drawable.rz)
                view.visibility = android.view.View.VISIBLE
            }
        })

        heartAnimSetMain?.play(breathAnim)
        heartAnimSetMain?.play(flashAnim)?.after(breathAnim)
        heartAnimSetMain?.play(swapOut)?.with(scaleX)?.with(scaleY)?.after(flashAnim)
        heartAnimSetMain?.start()
    }

    private fun resetHeart(view: ImageView?) {
        cancelAnimatorSet(heartAnimSetMain)
        hideView(heartFlashView)
        hideView(heartBreathView)
        if (view != null) {
            view.scaleX = 1f
            view.scaleY = 1f
            view.translationX = 0f
            view.translationY = 0f
            view.visibility = android.view.View.VISIBLE
            view.setImageResource(R.drawable.rz)
            view.setTag(R.id.aEt, R.drawable.rz)
        }
    }

    private fun playHeartBreakAnim(view: ImageView?, isMaster: Boolean, needBreathAnim: Boolean) {
        if (rewardShown) return
        if (!bindBloodIcon(heartView, view)) return
        val delegate = pkDelegate ?: return
        if (delegate.getBlinkView() == null) return
        rewardShown = true
        if (rootView != null) {
            val bapingDelegate = this.pkDelegate
            if (bapingDelegate != null) {
                bapingDelegate.getBlinkView()?.layoutParams?.width = bapingDelegate.computeWidth()
                val playView = liveRoom?.getVideoSurface()?.getStreamController()?.getVideoView()
                if (playView != null) {
                    this.pkDelegate?.getBlinkView()?.layoutParams?.height = playView.measuredHeight
                }
                applyRewardAlignment(isMaster)
            }

            val loader = SkinResourceManager.getInstance(context)
            val flashAnim = ValueAnimator.ofInt(0, 12)
            flashAnim?.duration = 1170L
            flashAnim?.interpolator = LinearInterpolator()
            flashAnim?.addUpdateListener { animation ->
                if (isHostInvalid()) return@addUpdateListener
                val frame = loader.getDrawable(String.format(Locale.US, "fa_music_pk_heart_break_%02d", animation.animatedValue as Int))
                if (frame != null) {
                    heartView?.setImageDrawable(frame)
                }
            }
            flashAnim?.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isHostInvalid()) return@setOnAnimationStart
                    heartView?.visibility = android.view.View.VISIBLE
                    MusicPkSoundManager2.playBloodReduceSound(context)
                }
                setOnAnimationEnd {
                    if (isHostInvalid()) return@setOnAnimationEnd
                    rewardShown = false
                    view?.setImageResource(R.drawable.rA)
                    view?.setTag(R.id.aEt, R.drawable.rA)
                    view?.visibility = android.view.View.VISIBLE
                    hideView(heartView)
                }
            })

            cancelAnimatorSet(heartAnimSet)
            heartAnimSet = AnimatorSet()
            view?.setImageResource(R.drawable.rz)
            val bapingView = this.pkDelegate?.getBlinkView()
            val avatarFlash = ObjectAnimator.ofFloat(bapingView!!, "alpha", 0f, .8f, 0f, .8f, 0f)
            avatarFlash.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isHostInvalid()) return@setOnAnimationStart
                    val flashDelegate = pkDelegate
                    if (flashDelegate != null) {
                        if (flashDelegate.isSubViewActive()) {
                            flashDelegate.getBlinkView()?.visibility = android.view.View.VISIBLE
                        } else {
                            flashDelegate.getBlinkView()?.visibility = android.view.View.INVISIBLE
                        }
                        flashDelegate.getStarBorderView()?.visibility = android.view.View.INVISIBLE
                    }
                }
                setOnAnimationEnd {
                    if (isHostInvalid()) return@setOnAnimationEnd
                    view?.setImageResource(R.drawable.rz)
                    val flashDelegate = pkDelegate
                    if (flashDelegate != null) {
                        if (currentRound?.roundStatus != null && currentRound!!.roundStatus!!.rebornStatus == 1) {
                            flashDelegate.getBlinkView()?.visibility = android.view.View.GONE
                            flashDelegate.tryShowStarBorder()
                        } else {
                            flashDelegate.stopBlink()
                        }
                    }
                }
            })
            avatarFlash.duration = 1680L

            val heartShow = ObjectAnimator.ofFloat(heartView!!, "alpha", 1f, 1f)
            heartShow.duration = 220L
            val scaleShowX = ObjectAnimator.ofFloat(heartView!!, "scaleX", 1f, 3f)
            scaleShowX.duration = 500L
            scaleShowX.interpolator = AccelerateInterpolator()
            val scaleShowY = ObjectAnimator.ofFloat(heartView!!, "scaleY", 1f, 3f)
            scaleShowY.duration = 500L
            scaleShowY.interpolator = AccelerateInterpolator()
            scaleShowY.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isHostInvalid()) return@setOnAnimationStart
                    view?.setImageResource(R.drawable.rA)
                    view?.setTag(R.id.aEt, R.drawable.rA)
                    view?.visibility = android.view.View.INVISIBLE
                    heartView?.visibility = android.view.View.VISIBLE
                    heartView?.setImageResource(R.drawable.rz)
                }
                setOnAnimationEnd { }
            })

            if (needBreathAnim) {
                heartAnimSet?.play(avatarFlash)
                heartAnimSet?.play(heartShow)?.after(avatarFlash)
                heartAnimSet?.play(scaleShowX)?.with(scaleShowY)?.after(heartShow)
                heartAnimSet?.play(flashAnim)?.after(scaleShowY)
            } else {
                heartAnimSet?.play(scaleShowX)?.with(scaleShowY)?.after(heartShow)
                heartAnimSet?.play(flashAnim)?.after(scaleShowY)
            }
            heartAnimSet?.start()
        }
    }

    private fun applyRewardAlignment(isLeft: Boolean) {
        if (pkDelegate?.getBlinkView()?.layoutParams is RelativeLayout.LayoutParams) {
            if (isLeft) {
                (pkDelegate?.getBlinkView()?.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                (pkDelegate?.getBlinkView()?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            } else {
                (pkDelegate?.getBlinkView()?.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                (pkDelegate?.getBlinkView()?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
    }

    fun onRebornNotice(musicPkRebornNotice: MusicPkRebornNotice?) {
        if (musicPkRebornNotice != null && musicPkRebornNotice.rebornStatus == 1) {
            pkDelegate?.stopBlink()
            pkDelegate?.getBlinkView()?.visibility = android.view.View.GONE
            pkDelegate?.tryShowStarBorder()
        }
    }

    private fun createScoreAnimation(targetView: TextView?, labelView: TextView?, existingSet: AnimatorSet?, curMsg: MusicPKResultInfo, lastMsg: MusicPKResultInfo?, isInit: Boolean): AnimatorSet? {
        var newSet = existingSet
        if ((reserveLayout != modeQuestion && reserveLayout != modeQuestionScore && reserveLayout != modeScoreRound && reserveLayout != modeBlood) || !isInit) {
            labelView?.text = formatScore(curMsg.rewardPool)
        } else {
            val delta = if (lastMsg != null) curMsg.rewardPool - lastMsg.rewardPool else curMsg.rewardPool
            if (delta != 0L && isInit) {
                if (delta > 0) {
                    targetView?.text = "+$delta"
                } else {
                    targetView?.text = "-$delta"
                }
                cancelAnimatorSet(newSet)
                newSet = createFadeAnimation(targetView, labelView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        if (isHostInvalid()) return
                        labelView?.text = formatScore(curMsg.rewardPool)
                    }
                })
                if (newSet != null) {
                    newSet.start()
                } else {
                    labelView?.text = formatScore(curMsg.rewardPool)
                }
            } else {
                labelView?.text = formatScore(curMsg.rewardPool)
            }
        }
        return newSet
    }

    private fun playScoreEffect(bombLayout: RelativeLayout?, flameIcon: ImageView?, left: AutoChangeTextView?, right: AutoChangeTextView?, leftReward: TextView?, rightReward: TextView?, curMsg: MusicPKResultInfo, lastMsg: MusicPKResultInfo?, isInit: Boolean) {
        if (reserveLayout == modeQuestion) {
            val delta = if (lastMsg != null) curMsg.rightQuestionNum - lastMsg.rightQuestionNum else curMsg.rightQuestionNum
            if (delta != 0 && isInit) {
                if (delta > 0) {
                    rightReward?.text = "+$delta"
                } else {
                    rightReward?.text = "-$delta"
                }
                showScoreBomb(rightReward, right, curMsg.rightQuestionNum)
            } else {
                right?.setTargetValue(curMsg.rightQuestionNum.toLong())
            }
        } else if (reserveLayout == modeQuestionScore || reserveLayout == modeScoreRound) {
            val deltaCorrect = if (lastMsg != null) curMsg.rightQuestionNum - lastMsg.rightQuestionNum else curMsg.rightQuestionNum
            val deltaScore = if (lastMsg != null) curMsg.questionScore - lastMsg.questionScore else curMsg.questionScore
            if (deltaCorrect != 0 && deltaScore != 0 && isInit) {
                if (deltaCorrect > 0) {
                    rightReward?.text = "+$deltaCorrect"
                } else {
                    rightReward?.text = "-$deltaCorrect"
                }
                if (deltaScore > 0) {
                    leftReward?.text = "+$deltaScore"
                } else {
                    leftReward?.text = "-$deltaScore"
                }
                showScoreBombFull(rightReward, right, curMsg.rightQuestionNum, bombLayout, leftReward, left, flameIcon, curMsg.questionScore)
            } else {
                right?.setTargetValue(curMsg.rightQuestionNum.toLong())
                left?.setTargetValue(curMsg.questionScore.toLong())
            }
        } else if (reserveLayout == modeGift) {
            val delta = if (lastMsg != null) curMsg.questionAndGiftScore - lastMsg.questionAndGiftScore else curMsg.questionAndGiftScore
            if (delta != 0L && isInit) {
                if (delta > 0) {
                    rightReward?.text = "+$delta"
                } else {
                    rightReward?.text = "-$delta"
                }
                showScoreBomb(rightReward, right, curMsg.questionAndGiftScore.toInt())
            } else {
                right?.setTargetValue(curMsg.questionAndGiftScore.toLong())
            }
        }
    }

    private fun checkBarPosition(view: View?, barView: View?, textWidth: Float): Boolean {
        if (view == null || barView == null) return false
        val barLoc = IntArray(2)
        barView.getLocationInWindow(barLoc)
        var translateX = barLoc[0] + barView.measuredWidth / 2.0f - textWidth / 2
        if (translateX <= 0) {
            translateX = 0f
        }
        val maxX = ScreenUtils.getScreenWidth(view.context) - textWidth
        view.translationX = if (translateX >= maxX) maxX else translateX
        return true
    }

    private fun createFadeAnimation(textView: TextView?, barView: TextView?, listener: AnimatorListenerAdapter): AnimatorSet? {
        try {
            if (textView == null) return null
            val textWidth = textView.paint?.measureText(textView.text?.toString())
            if (!checkBarPosition(textView, barView, textWidth!!)) return null
            val animSet = AnimatorSet()
            val slideAnim = ObjectAnimator.ofFloat(textView, "translationY", ScreenUtils.dip2px(ApplicationHolder.getApplication(), 18f).toFloat(), 0f)
            slideAnim.duration = 100L
            slideAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (isHostInvalid()) return
                    textView.visibility = android.view.View.VISIBLE
                    textView.alpha = 1f
                }
            })
            val fadeInAnim = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
            fadeInAnim.duration = 100L
            val holdAnim = ObjectAnimator.ofFloat(textView, "alpha", 1f, 1f)
            holdAnim.duration = 400L
            holdAnim.addListener(listener)
            val fadeOutAnim = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f)
            fadeOutAnim.duration = 50L
            fadeOutAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    textView.visibility = android.view.View.GONE
                }
            })
            animSet.play(slideAnim)?.with(fadeInAnim)?.before(holdAnim)
            animSet.play(fadeOutAnim)?.after(holdAnim)
            return animSet
        } catch (e: Exception) {
        }
        return null
    }

    private fun showScoreBomb(textView: TextView?, barView: AutoChangeTextView?, score: Int) {
        try {
            if (textView == null) return
            val textWidth = textView.paint?.measureText(textView.text?.toString())
            if (!checkBarPosition(textView, barView, textWidth!!)) return
            cancelAnimatorSet(scoreAnimSet)
            scoreAnimSet = AnimatorSet()
            val slideAnim = ObjectAnimator.ofFloat(textView, "translationY", ScreenUtils.dip2px(ApplicationHolder.getApplication(), 18f).toFloat(), 0f)
            slideAnim.duration = 200L
            slideAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (isHostInvalid()) return
                    textView.visibility = android.view.View.VISIBLE
                    textView.alpha = 1f
                }
            })
            val fadeInAnim = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
            fadeInAnim.duration = 200L
            val holdAnim = ObjectAnimator.ofFloat(textView, "alpha", 1f, 1f)
            holdAnim.duration = 400L
            holdAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    barView?.setTargetValue(score.toLong())
                }
            })
            val fadeOutAnim = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f)
            fadeOutAnim.duration = 100L
            fadeOutAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    textView.visibility = android.view.View.GONE
                }
            })
            scoreAnimSet?.play(slideAnim)?.with(fadeInAnim)?.before(holdAnim)
            scoreAnimSet?.play(fadeOutAnim)?.after(holdAnim)
            scoreAnimSet?.start()
        } catch (e: Exception) {
        }
    }

    private fun showScoreBombFull(textView: TextView?, barView: AutoChangeTextView?, score: Int, flameLayout: View?,
                                  secondText: TextView?, secondBar: AutoChangeTextView?, flameIcon: ImageView?, secondScore: Int) {
        try {
            if (textView == null) return
            val textWidth = textView.paint?.measureText(textView.text?.toString())
            if (!checkBarPosition(textView, barView, textWidth!!)) return
            val defaultWidth = ScreenUtils.dip2px(textView.context, 40f)
            val barWidth = if (flameLayout!!.measuredWidth > 0) flameLayout.measuredWidth else defaultWidth
            checkBarPosition(flameLayout, secondBar, barWidth.toFloat())
            if (bombFrames != null && bombFrames!!.isRunning) {
                bombFrames?.stop()
            }
            if (bombFrames == null) {
                bombFrames = createBombFrames()
            }
            cancelAnimatorSet(scoreBombAnimSet)
            scoreBombAnimSet = AnimatorSet()
            val slideAnim1 = ObjectAnimator.ofFloat(textView, "translationY", ScreenUtils.dip2px(ApplicationHolder.getApplication(), 21f).toFloat(), 0f)
            slideAnim1.duration = 400L
            slideAnim1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (isHostInvalid()) return
                    textView.visibility = android.view.View.VISIBLE
                    textView.alpha = 1f
                }
            })
            val fadeIn1 = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
            fadeIn1.duration = 400L
            val hold1 = ObjectAnimator.ofFloat(textView, "alpha", 1f, 1f)
            hold1.duration = 500L
            hold1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    barView?.setTargetValue(score.toLong())
                }
            })
            val fadeOut1 = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f)
            fadeOut1.duration = 200L
            fadeOut1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    textView.visibility = android.view.View.GONE
                }
            })
            val fadeOut2 = ObjectAnimator.ofFloat(textView, "alpha", 0f, 0f)
            fadeOut2.duration = 300L
            val slideAnim2 = ObjectAnimator.ofFloat(flameLayout, "translationY", ScreenUtils.dip2px(ApplicationHolder.getApplication(), 16f).toFloat(), 0f)
            slideAnim2.duration = 200L
            slideAnim2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (isHostInvalid()) return
                    flameLayout.visibility = android.view.View.VISIBLE
                    flameLayout.alpha = 1f
                }
            })
            val fadeIn2 = ObjectAnimator.ofFloat(flameLayout, "alpha", 0f, 1f)
            fadeIn2.duration = 200L
            val hold2 = ObjectAnimator.ofFloat(flameLayout, "alpha", 1f, 1f)
            hold2.duration = 700L
            hold2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    if (isHostInvalid()) return
                    val frame = bombFrames
                    if (frame != null) {
                        flameIcon?.visibility = android.view.View.VISIBLE
                        flameIcon?.setImageDrawable(frame)
                        frame.isOneShot = true
                        frame.start()
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    secondBar?.setTargetValue(secondScore.toLong())
                    flameIcon?.visibility = android.view.View.GONE
                }
            })
            val fadeOut3 = ObjectAnimator.ofFloat(flameLayout, "alpha", 1f, 0f)
            fadeOut3.duration = 200L
            fadeOut3.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isHostInvalid()) return
                    flameLayout.visibility = android.view.View.GONE
                }
            })
            scoreBombAnimSet?.play(slideAnim1)?.with(fadeIn1)?.before(hold1)
            scoreBombAnimSet?.play(fadeOut1)?.after(hold1)
            scoreBombAnimSet?.play(fadeOut2)?.after(fadeOut1)
            scoreBombAnimSet?.play(slideAnim2)?.with(fadeIn2)?.after(fadeOut2)
            scoreBombAnimSet?.play(hold2)?.after(fadeIn2)
            scoreBombAnimSet?.play(fadeOut3)?.after(hold2)
            scoreBombAnimSet?.start()
        } catch (e: Exception) {
        }
    }

    private fun createBombFrames(): AnimationDrawable? {
        return try {
            val frames = AnimationDrawable()
            frames.isOneShot = true
            val loader = SkinResourceManager.getInstance(context)
            for (i in 1..16) {
                val key = "fa_music_pk_score_bomb_%02d".format(Locale.US, i)
                val frame = loader.getDrawable(key)
                if (frame == null) {
                    Logger.e("", "")
                    return null
                }
                frames.addFrame(frame, ROUND_SIZE)
            }
            frames
        } catch (e: Exception) {
            null
        }
    }

    fun clearPkState() {
        cancelCountdown()
        lastScoreTime = 0
        lastOtherResult = null
        lastOurResult = null
        lastRoundStatus = null
        if (bombFrames != null && bombFrames!!.isRunning) {
            bombFrames?.stop()
        }
        hideAnimator?.let {
            it.removeAllListeners()
            if (it.isRunning) {
                it.cancel()
            }
        }
        leftScoreView?.resetValue()
        leftRewardView?.resetValue()
        rightScoreView?.resetValue()
        rightRewardView?.resetValue()
        otherRewardAnimSet?.removeAllListeners()
        cancelAnimatorSet(otherRewardAnimSet)
        scoreAnimSet?.removeAllListeners()
        cancelAnimatorSet(scoreAnimSet)
        scoreBombAnimSet?.removeAllListeners()
        cancelAnimatorSet(scoreBombAnimSet)
        heartAnimSet?.removeAllListeners()
        cancelAnimatorSet(heartAnimSet)
        heartAnimSetMain?.removeAllListeners()
        cancelAnimatorSet(heartAnimSetMain)
        hideView(heartView)
        hideView(heartBreathView)
        hideView(heartFlashView)
        stopBlinkAnimations()
    }

    private fun cancelAnimatorSet(set: AnimatorSet?) {
        try {
            if (set != null && set.isRunning) {
                set.cancel()
            }
        } catch (e: Exception) {
        }
    }

    override fun onViewReset() {
        clearPkState()
    }

    override fun onDestroy2() {
        clearPkState()
        super.onDestroy2()
    }

    interface MusicPkListener {
        fun onRoundStart(currentRound: MusicPkRoundInfo?)
        fun onCountdownTick(currentRound: MusicPkRoundInfo?, countdownSec: Int)
        fun onRoundEnd(currentRound: MusicPkRoundInfo?)
    }

    private inner class CountdownTask : java.lang.Runnable {
        private var runningId: String = ""
        private var isRunning: Boolean = false
        private var excludeRoundId: String = ""
        private var remainingSec: Int = 0

        fun isRunningFor(id: String): Boolean {
            return !TextUtils.isEmpty(runningId) && !TextUtils.isEmpty(id) && runningId == id && isRunning
        }

        fun start(id: String) {
            runningId = id
            remainingSec = computeRemaining()
            listener?.onRoundStart(currentRound)
            if (!TextUtils.isEmpty(runningRoundId)) {
                EventDispatcher.getInstance().post(MusicPkRoundEvent(STATE_IDLE, runningRoundId))
                runningRoundId = ""
            }
        }

        fun reset() {
            excludeRoundId = ""
            remainingSec = 0
            isRunning = false
            runningId = ""
            lastBombRoundId = ""
            MusicPkSoundManager2.stopWarnSound(context)
        }

        override fun run() {
            listener?.onCountdownTick(currentRound, remainingSec)
            val roundStatus = currentRound?.roundStatus ?: return
            computeRemaining()
            if (remainingSec > 0) {
                if (roundStatus.stage == 5) {
                    startBlinkAnimations(remainingSec)
                    if (remainingSec <= 5 && TextUtils.isEmpty(excludeRoundId)) {
                        val bombRound = "${roundStatus.roundId}_${roundStatus.roundIndex}"
                        if (TextUtils.isEmpty(lastBombRoundId) || lastBombRoundId != bombRound) {
                            lastBombRoundId = bombRound
                            MusicPkSoundManager2.playWarnSound(context)
                        }
                    }
                } else if (roundStatus.stage == 7) {
                    startBlinkAnimations(remainingSec)
                }
                countdownText?.text = remainingSec.toString()
                handler?.removeCallbacks(this)
                handler?.postDelayed(this, 995L)
                remainingSec--
                isRunning = true
            } else {
                countdownText?.text = "0"
                hideCountdownLayout()
                if (roundStatus.stage == 7) {
                    EventDispatcher.getInstance().post(MusicPkRoundEvent(STATE_RUNNING, roundStatus.roundId))
                    if (LiveRoomInOneStaticCache.getMusicPkInfo() != null) {
                        if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                            if (roundStatus.rebornStatus == 1) {
                                if (currentRound?.roundStatus != null && currentRound!!.roundStatus!!.starKugouId == LiveRoomInOneStaticCache.getCurrentStarKugouId()) {
                                    stageTipView?.text = ""
                                } else {
                                    stageTipView?.text = ""
                                }
                            } else {
                                stageTipView?.text = ""
                            }
                        } else if (roundStatus.rebornStatus == 1) {
                            if (currentRound?.roundStatus != null && currentRound!!.roundStatus!!.starKugouId == LiveRoomInOneStaticCache.getCurrentStarKugouId()) {
                                stageTipView?.text = ""
                            } else {
                                stageTipView?.text = ""
                            }
                        } else {
                            stageTipView?.text = ""
                        }
                    }
                } else if (roundStatus.stage == 5) {
                    MusicPkSoundManager2.stopWarnSound(context)
                    if (!TextUtils.isEmpty(excludeRoundId)) {
                        excludeRoundId = ""
                        val nowSec = (System.currentTimeMillis() / 1000).toInt()
                        stageTipView?.text = ""
                        roundCounter?.text = "${roundStatus.roundIndex}/${roundStatus.totalRound}"
                        remainingSec = (roundStatus.endTime - nowSec).toInt()
                        if (remainingSec > 0) {
                            handler?.removeCallbacks(this)
                            handler?.post(this)
                            return
                        }
                    }
                }
                reset()
                listener?.onRoundEnd(currentRound)
            }
        }

        private fun computeRemaining(): Int {
            if (currentRound == null || currentRound!!.roundStatus == null) return 0
            val roundStatus = currentRound!!.roundStatus!!
            val nowSec = (System.currentTimeMillis() / 1000).toInt()
            var remaining = (roundStatus.endTime - nowSec).toInt()
            if (roundStatus.chooseExcludeStatus == 1 && roundStatus.stage == 5) {
                remaining = (roundStatus.excludeEndTime - nowSec).toInt()
                if (remaining <= 0) {
                    excludeRoundId = ""
                    stageTipView?.text = ""
                    roundCounter?.text = "${roundStatus.roundIndex}/${roundStatus.totalRound}"
                    remaining = (roundStatus.endTime - nowSec).toInt()
                } else {
                    roundStatus.roundId?.let { excludeRoundId = it }
                    stageTipView?.text = ""
                }
            }
            return remaining
        }
    }

    private class CountdownPost(private val ref: IntArray, private val outer: PkRoundDelegate, private val status: MusicPkRoundStatus) : java.lang.Runnable {
        override fun run() {
            val layout = outer.countdownLayout ?: return
            // line the countdown badge up with the counting side, then show and animate it
            layout.translationX = if (status.starKugouId == LiveRoomInOneStaticCache.getCurrentStarKugouId()) 0f else outer.getBarWidth()
            outer.showCountdownLayout(ref[0])
            outer.startBlinkAnimations(ref[0])
        }
    }

}
