package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.base.faimage.FaImageLoader
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.common.base.FxLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.FontManager
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.color.ColorUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundFrameLayout
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomAnimHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SocketMessageDispatcher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKAnswer
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKNoticeInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKQuestion
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKResultInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkMicUserInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundStatus
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSettlementInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkUseKitNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkIntListParam
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkIntStringParam
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource.MusicPkSoundManager2
import com.zaltatro.dorvatia.utils.AnimatorListener
import java.lang.ref.WeakReference
import java.util.Locale

class MusicPkRoundView(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host), View.OnClickListener {

    private var pkFlowHelper: MusicPkBannerDelegate? = null

    private var pkResultHelper: MusicPlayerDelegate? = null

    private var answerInnerLayout: RelativeLayout? = null

    private var scoreTicker: ScoreSoundTicker? = null

    private var defaultHeight = 0

    /**
     * 上一个排错显示的轮次id
     */
    private var lastExcludedRoundId = ""

    private var lastStatusText = ""

    /**
     * 最后一次收到答题结果的时间
     */
    private var lastResultTime = 0L

    private var keepOpen = false
    private var excludeAnimSet: AnimatorSet? = null

    private var questionAnimSet: AnimatorSet? = null

    private var fadeAnimSet: AnimatorSet? = null

    private var hideAnimSet: AnimatorSet? = null

    private var finished: Boolean = true

    private var contentLayout: RelativeLayout? = null
    private var anchorView: View? = null

    private var bannerLayout: RelativeLayout? = null

    private var readyBgImage: ImageView? = null

    private var vsText: TextView? = null

    private var vsImage: ImageView? = null

    private var readyInfoLayout: RelativeLayout? = null

    internal var leftInfoLayout: RelativeLayout? = null

    private var leftBgImage: ImageView? = null

    private var leftAvatar: ImageView? = null

    private var leftNameText: TextView? = null

    private var leftLevelText: TextView? = null

    internal var rightInfoLayout: RelativeLayout? = null

    private var rightBgImage: ImageView? = null

    private var rightAvatar: ImageView? = null

    private var rightNameText: TextView? = null

    private var rightLevelText: TextView? = null

    private var answerLayout: RelativeLayout? = null

    private var hintText: TextView? = null

    private var answerContainer: LinearLayout? = null

    private var correctBanner: LinearLayout? = null

    private var wrongBanner: LinearLayout? = null

    private var resultText: TextView? = null

    private var addScoreText: TextView? = null

    private var rotatingIcon: ImageView? = null

    private var rightAnswerText: TextView? = null

    private var panelDelegate: MusicPkBapingDelegate? = null


    private var roundInfoLayout: RelativeLayout? = null

    private var roundIndexText: TextView? = null

    private var roundIndexLayout: LinearLayout? = null

    private var avatarImage: ImageView? = null

    private var nicknameText: TextView? = null

    private var boldTitleText: TextView? = null


    private var excludeLayout: RelativeLayout? = null

    private var rebornLayout: RelativeLayout? = null

    private var helpLayout: LinearLayout? = null

    private var helpIcon: ImageView? = null

    private var helpText: TextView? = null

    private var excludeIcon: ImageView? = null

    private var rebornIcon: ImageView? = null

    private var noticeText: TextView? = null

    private var helpAnimation: AnimationDrawable? = null

    private var iconAnimator: AnimatorSet? = null


    private var roundFrame: RoundFrameLayout? = null

    private var giftAvatar: ImageView? = null

    private var giftNickText: TextView? = null

    private var giftDescText: TextView? = null

    private var giftPicImage: ImageView? = null

    private var scoreLeftLayout: LinearLayout? = null

    private var scoreLeftText: TextView? = null

    private var scoreRightLayout: LinearLayout? = null

    private var scoreRightText: TextView? = null

    private val mainHandler: Handler? = Handler(Looper.getMainLooper())

    private var roundInfo: MusicPkRoundInfo? = null

    private val hideRoundFrameRunnable = Runnable {
        roundFrame?.let {
            it.clearAnimation()
            it.visibility = View.GONE
        }
    }

    /**
     * 问题开始前的读秒
     */
    private val countdownRunnable = object : Runnable {
        private var remainSeconds = 0

        private var runningId: String = ""

        private fun calculateRemainSeconds(): Int {
            roundInfo?.let { it0 ->
                it0.roundStatus?.let { it1 ->
                    val currentTimeInLong = System.currentTimeMillis() / 1000
                    val currentTime = currentTimeInLong.toInt()
                    return (it1.endTime - currentTime).toInt()
                }
            }
            return 0
        }

        fun setRunningId(runningId: String) {
            this.runningId = runningId
            remainSeconds = calculateRemainSeconds()
        }

        override fun run() {
            roundInfo?.let {
                it.roundStatus?.let { _ ->
                    calculateRemainSeconds()
                    if (remainSeconds > 0) {
                        if (remainSeconds <= maxCountdown && pkFlowHelper?.isAnimating != true) {
                            if (bannerLayout == null || bannerLayout!!.visibility != View.VISIBLE) {
                                bindMusicPkPanel()
                                bannerLayout?.visibility = View.VISIBLE
                                cancelAnimatorSet(fadeAnimSet)
                                fadeAnimSet = createFadeInSet()
                                fadeAnimSet?.start()
                                setKeepOpen(true)
                            }
                            vsText?.text = remainSeconds.toString()
                            playScaleAnimation()
                        }

                        mainHandler?.removeCallbacks(this)
                        mainHandler?.postDelayed(this, 995)
                        remainSeconds--
                    } else {
                        cancelAnimatorSet(questionAnimSet)
                        questionAnimSet = createFadeOutSet()
                        questionAnimSet?.start()
                    }
                }
            }
        }
    }

    /**
     * 轮次计时
     */
    private val stageTimerRunnable = object : Runnable {
        override fun run() {
            roundInfoLayout?.visibility = View.INVISIBLE

            val currentTimeInLong = System.currentTimeMillis() / 1000
            val currentTime = currentTimeInLong.toInt()

            roundInfo?.let {
                it.roundStatus?.let { it1 ->
                    val residue: Int = (it1.endTime - currentTime).toInt()

                    val total = (it1.endTime - it1.startTime).toInt()
                    if (residue <= 0 || total <= 0 || total < residue) {
                        roundInfoLayout?.visibility = View.GONE
                        boldTitleText?.visibility = View.GONE
                        roundIndexText?.visibility = View.GONE
                        return
                    }
                    roundIndexText?.visibility = View.VISIBLE
                    roundIndexText?.visibility = View.VISIBLE
                    roundIndexText?.text = ""

                    roundInfoLayout?.visibility = View.VISIBLE
                    boldTitleText?.visibility = View.VISIBLE
                    boldTitleText?.text = residue.toString() + ""

                    // 下轮继续
                    mainHandler?.removeCallbacks(this)
                    mainHandler?.postDelayed(this, 500)
                }
            }

        }
    }

    private val hideBannerRunnable = Runnable {
        roundInfoLayout?.visibility = View.INVISIBLE
        roundIndexLayout?.visibility = View.GONE
        roundIndexText?.visibility = View.GONE
    }

    private val hideCorrectRunnable = Runnable {
        correctBanner?.visibility = View.GONE
    }

    private val hideHelpRunnable = Runnable {
        helpLayout?.visibility = View.GONE
    }

    /**
     * 更新答题剩余时间
     */
    private val updateCountRunnable = object : Runnable {
        override fun run() {
            roundInfo?.let { it ->
                it.roundStatus?.let { it1 ->
                    val currentTimeInLong = System.currentTimeMillis() / 1000
                    val currentTime = currentTimeInLong.toInt()
                    val residue: Int = ((it1.endTime - currentTime).toInt())
                    rightAnswerText?.setText("")
                    if (residue > 0) {
                        answerLayout?.visibility = View.VISIBLE

                        if (currentTime >= it1.startTime) {
                            LiveRoomInOneStaticCache.getMusicPkInfo()?.let {
                                if (!(it.pkMode == PkRoundDelegate.pkModeNoCountdown())) {
                                    rightAnswerText?.setText("(" + residue + "")
                                }
                            }
                        }
                        mainHandler?.removeCallbacks(this)
                        mainHandler?.postDelayed(this, 500)
                    } else {
                        answerLayout?.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    private val showHintRunnable = Runnable {
        hintText?.visibility = View.VISIBLE
        mainHandler?.removeCallbacks(hideHintRunnable)
        mainHandler?.postDelayed(hideHintRunnable, 3000)
    }

    private val hideHintRunnable = Runnable {
        hintText?.visibility = View.GONE
    }

    companion object {
        private const val countdownMillis: Long = 3500

        private const val maxCountdown = 100

        private const val warnSeconds = 2

        @JvmStatic
        var modeOne: Int = 1
            private set

        @JvmStatic
        var modeTwo: Int = 2
            private set

        @JvmStatic
        var modeThree: Int = 4
            private set
    }

    private var currentStatus: MusicPkRoundStatus? = null

    private var answerCount = 0

    private var settlementHelper: MusicPkSettlementDelegate? = null

    init {
        pkFlowHelper = MusicPkBannerDelegate(this.activity, host)
        pkResultHelper = MusicPlayerDelegate(this.activity, host)
        defaultHeight = LiveRoomInOneStaticCache.getTopBgHeight() + DisplayUtils.getScreenWidth(mActivity) * 3 / 4
    }

    private var rotateAnimator: ObjectAnimator? = null

    fun bind(anchor: View?, view: View?, panel: MusicPkBapingDelegate) {
        super.bindView(view)
        panelDelegate = panel
        anchorView = anchor
        bindViews()
        pkFlowHelper?.bindView(anchorView)
    }

    override fun onViewReset() {
        clearAll()
        panelDelegate?.onViewReset()
        settlementHelper?.onViewReset()
        pkFlowHelper?.onViewReset()
        helpAnimation?.stop()
        pkResultHelper?.onViewReset()
    }

    override fun onDestroy2() {
        super.onDestroy2()
        clearAll()
        panelDelegate?.onDestroy2()
        settlementHelper?.onDestroy2()
        pkFlowHelper?.onDestroy2()
        MusicPkSoundManager2.releaseAll()
        pkResultHelper?.onDestroy2()
    }

    private fun bindViews() {
        val v = view ?: return
        contentLayout = v.findViewById(R.id.auC)
        bannerLayout = v.findViewById(R.id.aHM)
        bannerLayout?.visibility = View.INVISIBLE
        readyBgImage = v.findViewById(R.id.aGc)
        vsText = v.findViewById(R.id.aHN)
        readyInfoLayout = v.findViewById(R.id.auB)
        readyInfoLayout?.visibility = View.INVISIBLE
        leftInfoLayout = v.findViewById(R.id.aGf)
        leftBgImage = v.findViewById(R.id.aGe)
        leftAvatar = v.findViewById(R.id.aGd)
        leftNameText = v.findViewById(R.id.aGg)
        leftLevelText = v.findViewById(R.id.aGh)
        rightInfoLayout = v.findViewById(R.id.aGk)
        rightBgImage = v.findViewById(R.id.aGj)
        rightAvatar = v.findViewById(R.id.aGi)
        rightNameText = v.findViewById(R.id.aGl)
        rightLevelText = v.findViewById(R.id.aGm)
        vsImage = v.findViewById(R.id.aGn)
        answerLayout = v.findViewById(R.id.aEq)
        answerLayout?.visibility = View.INVISIBLE
        hintText = v.findViewById(R.id.aEr)
        answerContainer = v.findViewById(R.id.aEg)
        correctBanner = v.findViewById(R.id.aEo)
        correctBanner?.visibility = View.INVISIBLE
        wrongBanner = v.findViewById(R.id.aEp)
        wrongBanner?.visibility = View.GONE
        resultText = v.findViewById(R.id.aFs)
        addScoreText = v.findViewById(R.id.aFu)
        rotatingIcon = v.findViewById(R.id.aFr)
        rightAnswerText = v.findViewById(R.id.aFt)
        excludeLayout = v.findViewById(R.id.aFq)
        excludeLayout?.visibility = View.INVISIBLE
        rebornLayout = v.findViewById(R.id.aEj)
        helpLayout = v.findViewById(R.id.aEl)
        helpIcon = v.findViewById(R.id.aEk)
        helpText = v.findViewById(R.id.aEm)
        rebornLayout?.visibility = View.GONE
        excludeIcon = v.findViewById(R.id.aEh)
        rebornIcon = v.findViewById(R.id.aEi)
        noticeText = v.findViewById(R.id.aEn)
        rebornLayout?.visibility = View.GONE
        scoreLeftLayout = v.findViewById(R.id.aEK)
        scoreLeftText = v.findViewById(R.id.aEJ)
        scoreLeftLayout?.visibility = View.GONE
        scoreLeftText?.text = ""
        scoreRightLayout = v.findViewById(R.id.aEM)
        scoreRightText = v.findViewById(R.id.aEL)
        scoreRightLayout?.visibility = View.GONE
        scoreRightText?.text = ""
        roundFrame = v.findViewById(R.id.aHS)
        roundFrame?.visibility = View.INVISIBLE
        giftAvatar = v.findViewById(R.id.aHV)
        giftNickText = v.findViewById(R.id.aHU)
        giftDescText = v.findViewById(R.id.aHT)
        giftPicImage = v.findViewById(R.id.aHR)
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.S)
        scaleAnimation?.duration = 500L
        scaleAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (isActivityUnavailable) {
                    return
                }
                roundFrame?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                if (isActivityUnavailable) {
                    return
                }
                roundFrame?.clearAnimation()
                mainHandler?.removeCallbacks(hideRoundFrameRunnable)
                mainHandler?.postDelayed(hideRoundFrameRunnable, countdownMillis)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        roundInfoLayout = v.findViewById(R.id.aEH)
        roundIndexText = v.findViewById(R.id.aED)
        roundIndexLayout = v.findViewById(R.id.aEC)
        avatarImage = v.findViewById(R.id.aEE)
        nicknameText = v.findViewById(R.id.aEF)
        boldTitleText = v.findViewById(R.id.aGb)
        answerInnerLayout = v.findViewById(R.id.aFw)
        answerInnerLayout?.let {
            val layoutParams = it.layoutParams
            layoutParams?.let {
                it.width = DisplayUtils.getDisplayWidth(context) / 2
            }
        }

        val fontManager = FontManager.getInstance(mActivity)
        val typeface = fontManager.akrobatTypeface
        if (typeface != null) {
            vsText?.typeface = typeface
            boldTitleText?.typeface = typeface
            boldTitleText?.paint?.setFakeBoldText(true)
        }
        updateWidths()
    }

    fun onEventMainThread(f: MusicPkIntListParam?) {
        if (isActivityUnavailable) {
            return
        }

        if (LiveRoomInOneStaticCache.isMusicPkMode() && f != null && f.ids != null && f.ids.size > 0) {
            val ticker = this.scoreTicker
            if (ticker != null) {
                mainHandler?.removeCallbacks(ticker)
            } else {
                this.scoreTicker = ScoreSoundTicker()
            }
            this.scoreTicker?.setScores(f.ids)
            this.scoreTicker?.let { mainHandler?.post(it) }
        }
    }

    private inner class ScoreSoundTicker : Runnable {
        private var scores: MutableList<Int>? = null

        fun setScores(scores: MutableList<Int>?) {
            this.scores = scores
        }

        override fun run() {
            if (scores != null && scores!!.isNotEmpty()) {
                val score = scores!!.removeAt(0)
                MusicPkSoundManager2.playSoundById(score)
                mainHandler?.postDelayed(this, MusicPkSoundManager2.getSoundDuration(score).toLong())
            }
        }
    }

    fun showFinalScores() {
        if (isActivityUnavailable) {
            return
        }
        settlementHelper?.dismiss()
        pkFlowHelper?.reset()
        finished = false
        LiveRoomInOneStaticCache.getMusicPkInfo()?.let { it ->
            it.scoreInfo?.let { it1 ->
                if (it1.isNotEmpty()) {
                    for (score in it1) {
                        showScoreUpdate(score)
                    }
                }
            }
        }
    }

    /**
     * 更新轮次
     */
    fun updateRound(info: MusicPkRoundInfo?) {
        if (isActivityUnavailable) {
            return
        }
        if (info == null || LiveRoomInOneStaticCache.isOfficialRoom() || LiveRoomInOneStaticCache.getMusicPkInfo() == null) {
            return
        }
        if (currentStatus != null && info.roundStatus != null) {
            if (currentStatus!!.roundId == info.roundStatus!!.roundId) {
                if (info.roundStatus!!.stage < currentStatus!!.stage) {
                    return
                }
            }
        }
        roundInfo = info
        if (dispatchStage(info)) {
            currentStatus = info.roundStatus
        }
    }

    /**
     * 按阶段处理轮次：1-开场倒计时 2-出题 3-答题计时 5-答案展示 6-答题结果 7-续命 8-结算
     */
    private fun dispatchStage(stageInfo: MusicPkRoundInfo?): Boolean {
        FxLog.isDebug()
        val status = stageInfo?.roundStatus ?: return false
        when (status.stage) {
            1 -> {
                return showReadyCountdown(status)
            }
            2 -> {
                mainHandler?.removeCallbacks(updateCountRunnable)
                mainHandler?.removeCallbacks(countdownRunnable)
                return showQuestionRound(status)
            }
            3 -> {
                mainHandler?.removeCallbacks(updateCountRunnable)
                return showRoundStart(status)
            }
            5 -> {
                mainHandler?.removeCallbacks(updateCountRunnable)
                mainHandler?.removeCallbacks(countdownRunnable)
                mainHandler?.removeCallbacks(stageTimerRunnable)
                return showAnswerResult(
                    status,
                    stageInfo.musicPKAnswerVO,
                    stageInfo.currentQuestion
                )
            }
            6 -> {
                if (!isCurrentRoundStage() && stageInfo.musicPKAnswerVO != null) {
                    mainHandler?.removeCallbacks(countdownRunnable)
                    mainHandler?.removeCallbacks(stageTimerRunnable)
                    mainHandler?.removeCallbacks(hideCorrectRunnable)
                    mainHandler?.removeCallbacks(hideHintRunnable)
                    mainHandler?.removeCallbacks(showHintRunnable)
                    showAnswerLayout(
                        status,
                        stageInfo.musicPKAnswerVO,
                        stageInfo.currentQuestion
                    )
                    return true
                }
            }
            7 -> {
                if (!isCurrentRoundStage()) {
                    mainHandler?.removeCallbacks(countdownRunnable)
                    mainHandler?.removeCallbacks(stageTimerRunnable)
                    mainHandler?.removeCallbacks(hideCorrectRunnable)
                    mainHandler?.removeCallbacks(hideHintRunnable)
                    mainHandler?.removeCallbacks(showHintRunnable)
                    mainHandler?.removeCallbacks(updateCountRunnable)
                    showRebornNotice(
                        status, "主播求助【续命】",
                        "fa_music_pk_reborn_new", PkRoundDelegate.kitTypeReborn()
                    )
                    return true
                }
            }
            8 -> {
                mainHandler?.removeCallbacks(updateCountRunnable)
                panelDelegate?.onSideChanged(0)
                pkFlowHelper?.playStartAnimation(status.draw)
                if (!isCurrentRoundStage() && stageInfo.settlementInfo != null) {
                    showSettlement(stageInfo.settlementInfo, status.draw)
                    return true
                }
            }
            else -> {
            }
        }
        return false
    }

    private fun isCurrentRoundStage(): Boolean {
        FxLog.isDebug()
        if (currentStatus != null && roundInfo != null && roundInfo!!.roundStatus != null) {
            if (currentStatus?.roundId == roundInfo?.roundStatus?.roundId && currentStatus?.stage == roundInfo?.roundStatus?.stage) {
                return true
            }
        }
        return false
    }


    private fun showReadyCountdown(status: MusicPkRoundStatus?): Boolean {
        if (!isCurrentRoundStage()) {

            resetViewsState()

            scoreLeftLayout?.visibility = View.INVISIBLE
            scoreRightLayout?.visibility = View.INVISIBLE

            val drawable = SkinResourceManager.getInstance(context).getDrawable("fa_music_pk_ready_count_down_bg")
            if (drawable != null) {
                readyBgImage?.setImageDrawable(drawable)
            }

            panelDelegate?.onSideChanged(0)

            if (status != null) {
                val currentTimeInLong = System.currentTimeMillis() / 1000
                val currentTime = currentTimeInLong.toInt()
                val residueTime = (status.endTime - currentTime).toInt()
                if (residueTime >= 0) {
                    if (residueTime >= warnSeconds)
                        MusicPkSoundManager2.playReadySound(context)
                    mainHandler?.removeCallbacks(countdownRunnable)
                    playEnterThenAndCheck(status, object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            if (isActivityUnavailable) {
                                return
                            }
                            roundInfo?.let {
                                it.roundStatus?.let { it1 ->
                                    if (it1.stage == 1) {
                                        val currentTimeInLong = System.currentTimeMillis() / 1000
                                        val currentTime = currentTimeInLong.toInt()
                                        val residue: Int = (it1.endTime - currentTime).toInt()
                                        if (residue >= 0) {
                                            countdownRunnable.setRunningId(it1.roundId + "_" + it1.roundIndex)
                                            mainHandler?.post(countdownRunnable)
                                        }
                                    }
                                }
                            }

                        }
                    })
                }
            }

            return true
        }
        return false
    }

    private fun playEnterThenAndCheck(status: MusicPkRoundStatus?, listener: AnimatorListenerAdapter?) {
        if (pkFlowHelper?.isAnimating == true) {
            pkFlowHelper?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)

                    if (isActivityUnavailable) {
                        return
                    }

                    pkFlowHelper?.removeAnimatorListener(this)
                    playVsAnimation(status, listener)
                }
            })
        } else {
            playVsAnimation(status, listener)
        }
    }

    private fun bindReadyInfo(): Boolean {
        val layout = readyInfoLayout ?: return false
        layout.visibility = View.INVISIBLE
        val info = LiveRoomInOneStaticCache.getMusicPkInfo()
        if (info == null || !LiveRoomInOneStaticCache.isMusicPkMode() || info.userInfo == null || info.bUserInfo == null) {
            return false
        }
        val userInfo = info.userInfo
        val bUserInfo = info.bUserInfo
        val isMaster = info.isMaster()
        if (isMaster) {
            val skinManager = SkinResourceManager.getInstance(context)
            val left = skinManager.getDrawable("fa_music_pk_ready_info_bg_red")
            val right = skinManager.getDrawable("fa_music_pk_ready_info_bg_blue")
            if (left != null && right != null && !TextUtils.isEmpty(userInfo?.levelTitle) && !TextUtils.isEmpty(
                    bUserInfo?.levelTitle
                )
            ) {
                leftBgImage?.rotation = 0F
                leftBgImage?.background = left
                rightBgImage?.background = right
                rightBgImage?.rotation = 0F
                bindUserInfo(userInfo, leftAvatar, leftNameText, leftLevelText)
                bindUserInfo(bUserInfo, rightAvatar, rightNameText, rightLevelText)
                return true
            }
        } else {
            val skinManager = SkinResourceManager.getInstance(context)
            val left = skinManager.getDrawable("fa_music_pk_ready_info_bg_blue")
            val right = skinManager.getDrawable("fa_music_pk_ready_info_bg_red")
            if (right != null && left != null && !TextUtils.isEmpty(userInfo?.levelTitle) && !TextUtils.isEmpty(
                    bUserInfo?.levelTitle
                )
            ) {
                leftBgImage?.rotation = 180F
                leftBgImage?.background = left
                rightBgImage?.background = right
                rightBgImage?.rotation = 180F
                bindUserInfo(bUserInfo, leftAvatar, leftNameText, leftLevelText)
                bindUserInfo(userInfo, rightAvatar, rightNameText, rightLevelText)
                return true
            }
        }

        return false
    }

    private fun bindUserInfo(
        info: MusicPkMicUserInfo?,
        iv: ImageView?,
        tv: TextView?,
        lv: TextView?
    ) {
        if (info != null) {
            FaImageLoader.with(context)
                .load(
                    ImageUrlHelper.getSizedUrl(
                        UrlUtils.getFullUrl(
                            context,
                            info.levelImg
                        ),
                        ""
                    )
                )
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(iv)
            tv?.text = info.levelTitle.toString()
            lv?.text = info.levelStars.toString()
        }
    }

    fun playVsAnimation(
        status: MusicPkRoundStatus?,
        animationListener: AnimatorListenerAdapter?
    ) {
        val rootView = readyInfoLayout ?: return

        if (bindReadyInfo()) {
            if (this.excludeAnimSet != null && excludeAnimSet!!.isRunning) {
                return
            }

            try {
                cancelAnimatorSet(excludeAnimSet)

                excludeAnimSet = AnimatorSet()
                val numlist = ValueAnimator.ofInt(1, 11)
                numlist?.let {
                    it.duration = 1100L
                    it.interpolator = LinearInterpolator()
                    val listener = AnimatorListener()
                    listener.setOnAnimationStart {
                        if (isActivityUnavailable) {
                            return@setOnAnimationStart
                        }
                        vsImage?.visibility = View.VISIBLE
                        vsImage?.alpha = 1.0f
                    }
                    listener.setOnAnimationEnd {
                        if (isActivityUnavailable) {
                            return@setOnAnimationEnd
                        }
                    }
                    it.addListener(listener)
                }
                numlist?.addUpdateListener { animation ->
                    try {
                        val i = animation.animatedValue as Int
                        if (i in 1..11 && vsImage != null) {
                            val skinManager = SkinResourceManager.getInstance(context)
                            val vsDrawable = skinManager.getDrawable(String.format(Locale.US, "fa_music_pk_ready_info_vs_%d", i))
                            if (vsDrawable != null) {
                                vsImage?.setImageDrawable(vsDrawable)
                            }
                        }
                    } catch (exception: Exception) {
                    }
                }

                val leftLayoutStartX = -leftInfoLayout!!.measuredWidth / 2f
                val leftLayoutStartY = -leftInfoLayout!!.measuredHeight.toFloat()
                val rightLayoutStartX = rightInfoLayout!!.measuredWidth / 2f
                val rightLayoutStartY = rightInfoLayout!!.measuredHeight.toFloat()
                val verticalOffset = DisplayUtils.dip2px(context, 8f)
                val leftLayoutZeroPointY =
                    rootView.measuredHeight / 2f - leftInfoLayout!!.measuredHeight / 2f + verticalOffset
                val leftLayoutZeroPointX = DisplayUtils.dip2px(context, 30f)
                val rightLayoutZeroPointY =
                    -(rootView.measuredHeight / 2f - rightInfoLayout!!.measuredHeight / 2f) - verticalOffset
                val rightLayoutZeroPointX = -leftLayoutZeroPointX

                val step1MarginX =
                    -(DisplayUtils.dip2px(context, 10f)).toFloat()
                val step1MarginY = leftLayoutZeroPointY - DisplayUtils.dip2px(context, 25f)
                val step2MarginX = DisplayUtils.dip2px(context, 10f).toFloat()
                val step2MarginY = rightLayoutZeroPointY + DisplayUtils.dip2px(context, 12f)
                val step3MarginX = (DisplayUtils.dip2px(context, 10f)).toFloat()
                val step3MarginY = step1MarginY
                val step4MarginX = step1MarginX
                val step4MarginY = step2MarginY

                val animAlhpa1 = ObjectAnimator.ofFloat(leftInfoLayout, "alpha", 0f, 1f).apply {
                    duration = 200
                }
                val animAlhpa2 = ObjectAnimator.ofFloat(rightInfoLayout, "alpha", 0f, 1f).apply {
                    duration = 200
                }
                val animXStep1 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationX",
                    leftLayoutStartX,
                    leftLayoutZeroPointX.toFloat()
                ).apply {
                    duration = 200
                }
                val animYStep1 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationY",
                    leftLayoutStartY,
                    leftLayoutZeroPointY
                ).apply {
                    duration = 200
                }
                val animXStep1b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationX",
                    rightLayoutStartX,
                    rightLayoutZeroPointX.toFloat()
                ).apply {
                    duration = 200
                }
                val animYStep1b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationY",
                    rightLayoutStartY,
                    rightLayoutZeroPointY
                ).apply {
                    duration = 200
                }
                val animXStep2 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationX",
                    leftLayoutZeroPointX.toFloat(),
                    step1MarginX
                ).apply {
                    duration = 300
                }
                val animYStep2 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationY",
                    leftLayoutZeroPointY,
                    step1MarginY
                ).apply {
                    duration = 300
                }
                val animXStep2b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationX",
                    rightLayoutZeroPointX.toFloat(),
                    step2MarginX
                ).apply {
                    duration = 300
                }
                val animYStep2b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationY",
                    rightLayoutZeroPointY,
                    step2MarginY
                ).apply {
                    duration = 300
                }
                val animXStep3 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationX",
                    step1MarginX,
                    step3MarginX
                ).apply {
                    duration = 2000
                }
                val animYStep3 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationY",
                    step1MarginY,
                    step3MarginY
                ).apply {
                    duration = 2000
                }
                val animXStep3b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationX",
                    step2MarginX,
                    step4MarginX
                ).apply {
                    duration = 2000
                }
                val animYStep3b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationY",
                    step2MarginY,
                    step4MarginY
                ).apply {
                    duration = 2000
                }
                val animAlpha3 = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 1f).apply {
                    duration = 1000
                }
                val animXStep4 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationX",
                    step3MarginX,
                    -leftInfoLayout!!.measuredWidth.toFloat()
                ).apply {
                    duration = 250
                }
                val animYStep4 = ObjectAnimator.ofFloat(
                    leftInfoLayout,
                    "translationY",
                    step3MarginY,
                    step3MarginY
                ).apply {
                    duration = 250
                }
                val animXStep4b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationX",
                    step4MarginX,
                    rightInfoLayout!!.measuredWidth.toFloat()
                ).apply {
                    duration = 250
                }
                val animYStep4b = ObjectAnimator.ofFloat(
                    rightInfoLayout,
                    "translationY",
                    step4MarginY,
                    step4MarginY
                ).apply {
                    duration = 250
                }
                val animAlpha5 = ObjectAnimator.ofFloat(leftInfoLayout, "alpha", 1f, 0f).apply {
                    duration = 250
                }
                val animAlpha5b = ObjectAnimator.ofFloat(rightInfoLayout, "alpha", 1f, 0f).apply {
                    duration = 250
                }

                val alphaAnimator = ObjectAnimator.ofFloat(vsImage!!, "alpha", 1f, 0f).apply {
                    duration = 130
                }

                excludeAnimSet?.play(numlist)

                excludeAnimSet?.play(animAlhpa1)?.with(animXStep1)?.with(animYStep1)
                excludeAnimSet?.play(animAlhpa2)?.with(animXStep1b)?.with(animYStep1b)
                excludeAnimSet?.play(animXStep2)?.with(animYStep2)
                    ?.after(animYStep1)
                excludeAnimSet?.play(animXStep2b)?.with(animYStep2b)
                    ?.after(animYStep1b)
                excludeAnimSet?.play(animXStep3)?.with(animYStep3)
                    ?.after(animYStep2)
                excludeAnimSet?.play(animXStep3b)?.with(animYStep3b)
                    ?.after(animYStep2b)
                excludeAnimSet?.play(animAlpha3)
                    ?.after(animYStep3)
                excludeAnimSet?.play(animXStep4)?.with(animYStep4)?.with(animAlpha5)
                    ?.after(animAlpha3)
                excludeAnimSet?.play(animXStep4b)?.with(animYStep4b)?.with(animAlpha5b)
                    ?.after(animAlpha3)

                excludeAnimSet?.play(alphaAnimator)
                    ?.after(animAlpha3)

                excludeAnimSet?.removeAllListeners()
                excludeAnimSet?.let {
                    val listener = AnimatorListener()
                    listener.setOnAnimationStart {
                        if (isActivityUnavailable) {
                            return@setOnAnimationStart
                        }
                        rootView.visibility = View.VISIBLE
                    }
                    listener.setOnAnimationEnd {
                        if (isActivityUnavailable) {
                            return@setOnAnimationEnd
                        }
                        rootView.visibility = View.INVISIBLE
                        animationListener?.onAnimationEnd(it)
                    }
                    it.addListener(listener)
                }
                excludeAnimSet?.start()

            } catch (e: Exception) {
                e.printStackTrace()
                animationListener?.onAnimationEnd(null)
            }
        } else {
            animationListener?.onAnimationEnd(null)
        }

    }

    private fun bindMusicPkPanel() {
        val host = media ?: return
        val videoSurface = host.videoSurface ?: return
        val streamController = videoSurface.streamController ?: return
        val videoView = streamController.videoView ?: return

        var bottom = 0
        val loc = intArrayOf(0, 0)
        if (CoreProvider.isKugouApp()) {
            videoView.getLocationInWindow(loc)
        } else {
            videoView.getLocationOnScreen(loc)
        }
        bottom = (loc[1] + videoView.height)
        if (loc[1] <= 0 || videoView.height <= 0) {
            bottom = defaultHeight
        }
        val height = if (videoView.height > 0) videoView.height else bottom - LiveRoomInOneStaticCache.getTopBgHeight()
        val width = DisplayUtils.getDisplayWidth(activity)
        val videoWidth = LiveRoomInOneStaticCache.getVideoWidth()
        val videoHeight = LiveRoomInOneStaticCache.getVideoHeight()
        val ratioPercent = videoHeight * 1.0f / videoWidth
        val streamMode =
            !(!FAConstant.isVideoRatioAdaptEnabled() || videoWidth <= 0 || videoHeight <= 0 || ratioPercent >= 0.75f || LiveRoomInOneStaticCache.isLandscapeStream())
        var panelHeight = if (streamMode) width * ratioPercent else width * 3.0f / 4
        panelHeight = panelHeight.toInt().toFloat()

        FxLog.isDebug()

        if (height > 0) {
            contentLayout?.layoutParams?.height =
                Math.min(height, panelHeight.toInt())
        } else {
            contentLayout?.layoutParams?.height = (panelHeight.toInt())
        }
        contentLayout?.requestLayout()
    }

    private fun resetViewsState() {
        view?.let { _ ->
            bannerLayout?.visibility = View.INVISIBLE
            answerLayout?.visibility = View.INVISIBLE
            roundFrame?.visibility = View.INVISIBLE
            roundInfoLayout?.visibility = View.INVISIBLE
            roundIndexLayout?.visibility = View.INVISIBLE
            boldTitleText?.visibility = View.INVISIBLE
            answerContainer?.let {
                it.removeAllViews()
                it.visibility = View.GONE
            }
            hintText?.visibility = View.GONE
            correctBanner?.visibility = View.GONE
            wrongBanner?.visibility = View.GONE
            rotatingIcon?.visibility = View.GONE
            excludeLayout?.visibility = View.INVISIBLE
            rebornLayout?.visibility = View.INVISIBLE
            scoreLeftLayout?.visibility = View.VISIBLE
            scoreRightLayout?.visibility = View.VISIBLE

            stopRotate()
        }
    }

    fun showScoreUpdate(info: MusicPKResultInfo?) {
        try {
            if (view == null || info == null) {
                return
            }
            if (!(lastResultTime <= 0 || info.time <= 0 || lastResultTime <= info.time)) {
                return
            }

            if (!LiveRoomInOneStaticCache.isMusicPkMode()) {
                return
            }

            if (info.time > 0) {
                lastResultTime = info.time
            }
            if (info.kugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom()) {
                if (info.kugouId == LiveRoomInOneStaticCache.getStarKugouId() || info.kugouId == LiveRoomInOneStaticCache.getStarUserId()) {
                    scoreLeftText?.text = "" + info.rightQuestionNum + ""
                } else {
                    scoreRightText?.text = "" + info.rightQuestionNum + ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 是否开启保持不关闭
    fun setKeepOpen(keepOpen: Boolean) {
        this.keepOpen = keepOpen
    }

    private fun createFadeInSet(): AnimatorSet {
        val inSet = AnimatorSet()
        bannerLayout?.let {
            val alphaAnimator = ObjectAnimator.ofFloat(it, "alpha", 0.3f, 1.0f)
            inSet.duration = 500L
            inSet.interpolator = LinearInterpolator()
            inSet.play(alphaAnimator)
        }
        return inSet
    }

    private fun createFadeOutSet(): AnimatorSet {
        val outSet = AnimatorSet()
        bannerLayout?.let {
            val alphaAnimator = ObjectAnimator.ofFloat(it, "alpha", 1.0f, 0.0f)
            outSet.duration = 300L
            outSet.interpolator = LinearInterpolator()
            outSet.play(alphaAnimator)
            val listener = AnimatorListener()
            listener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                bannerLayout?.alpha = 1.0f
                bannerLayout?.visibility = View.INVISIBLE
            }
            outSet.addListener(listener)
        }
        return outSet
    }

    private fun playScaleAnimation() {
        cancelAnimatorSet(hideAnimSet)

        hideAnimSet = AnimatorSet()
        vsText?.let {
            val fadeIn = ObjectAnimator.ofFloat(it, "alpha", 0.3f, 1.0f).apply {
                duration = 250
            }
            val growX = ObjectAnimator.ofFloat(it, "scaleX", 1.5f, 1.0f).apply {
                duration = 250
            }
            val growY = ObjectAnimator.ofFloat(it, "scaleY", 1.5f, 1.0f).apply {
                duration = 250
            }
            val keep = ObjectAnimator.ofFloat(it, "alpha", 1.0f, 1.0f).apply {
                duration = 630
            }
            val fadeOut = ObjectAnimator.ofFloat(it, "alpha", 1.0f, 0.3f).apply {
                duration = 100
            }

            hideAnimSet!!.play(fadeIn).with(growX).with(growY).before(keep)
            hideAnimSet!!.play(fadeOut).after(keep)
            hideAnimSet!!.interpolator = LinearInterpolator()
            hideAnimSet!!.start()
        }
    }

    fun updateHelpState() {
        FxLog.isDebug()
        if (isActivityUnavailable || !LiveRoomInOneStaticCache.isMusicPkMode() || this.view == null || view!!.visibility != View.VISIBLE) {
            return
        }
        if (roundInfo != null) {
            roundInfo!!.let { it ->
                val roundStatus = it.roundStatus
                if (roundStatus != null) {
                    panelDelegate?.tryShowStarBorder()
                    if (roundStatus.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom()) {
                        if (roundStatus.stage == 1 || roundStatus.stage == 8) {
                            panelDelegate?.onSideChanged(0)//隐藏排错/续命
                        } else if (roundStatus.stage == 2 || roundStatus.stage == 3 || roundStatus.stage == 4 || roundStatus.stage == 5 || roundStatus.stage == 7 || roundStatus.stage == 6) {
                            if (roundStatus.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                                panelDelegate?.onSideChanged(2)
                            } else {
                                panelDelegate?.onSideChanged(1)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showQuestionRound(status: MusicPkRoundStatus): Boolean {
        if (!isCurrentRoundStage()) {

            resetViewsState()

            roundInfoLayout?.let { container ->
                container.visibility = View.VISIBLE
                roundIndexLayout?.visibility = View.VISIBLE
                boldTitleText?.visibility = View.GONE
                roundIndexText?.visibility = View.VISIBLE
                roundIndexText?.text = "" + status.roundIndex + ""

                //主播/连麦嘉宾答题。
                if (status.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom() && LiveRoomInOneStaticCache.getMusicPkInfo() != null) {
                    if (status.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                        panelDelegate?.onSideChanged(2)

                        FaImageLoader.with(context)
                            .load(
                                ImageUrlHelper.getSizedUrl(
                                    UrlUtils.getFullUrl(
                                        context,
                                        LiveRoomInOneStaticCache.getMusicPkInfo().starUserInfo?.userLogo
                                    ), ""
                                )
                            )
                            .circle().placeholder(R.drawable.en).into(avatarImage)

                        val nickname = LiveRoomInOneStaticCache.getMusicPkInfo().starUserInfo?.nickName

                        nicknameText?.text = ArtPkNameFormatter.format(nickname, 8)

                        val layoutParams =
                            container.layoutParams as? RelativeLayout.LayoutParams
                        layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    } else {
                        panelDelegate?.onSideChanged(1)


                        FaImageLoader.with(context)
                            .load(
                                ImageUrlHelper.getSizedUrl(
                                    UrlUtils.getFullUrl(
                                        context,
                                        LiveRoomInOneStaticCache.getMusicPkInfo().guestUserInfo?.userLogo
                                    ), ""
                                )
                            )
                            .circle().placeholder(R.drawable.en).into(avatarImage)
                        val nickname = LiveRoomInOneStaticCache.getMusicPkInfo().guestUserInfo?.nickName

                        nicknameText?.text = ArtPkNameFormatter.format(nickname, 8)

                        val layoutParams =
                            container.layoutParams as? RelativeLayout.LayoutParams
                        layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }


                    mainHandler?.removeCallbacks(hideBannerRunnable)
                    mainHandler?.postDelayed(hideBannerRunnable, 3000)
                }

            }

            return true
        }
        return false
    }

    private fun showRoundStart(status: MusicPkRoundStatus): Boolean {
        if (!isCurrentRoundStage()) {
            resetViewsState()
            roundInfoLayout?.let { container ->
                container.visibility = View.VISIBLE

                //主播/连麦嘉宾答题。
                if (status.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom()) {
                    if (status.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                        panelDelegate?.onSideChanged(2)
                        val layoutParams = container.layoutParams
                        if (layoutParams is RelativeLayout.LayoutParams) {
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        }
                    } else {
                        panelDelegate?.onSideChanged(1)
                        val layoutParams = container.layoutParams
                        if (layoutParams is RelativeLayout.LayoutParams) {
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }
                }
                mainHandler?.removeCallbacks(stageTimerRunnable)
                mainHandler?.post(stageTimerRunnable)
            }
            return true
        }
        return false
    }

    private fun showAnswerResult(
        status: MusicPkRoundStatus,
        answer: MusicPKAnswer?,
        question: MusicPKQuestion?
    ): Boolean {
        correctBanner?.visibility = View.GONE
        resultText?.visibility = View.GONE
        var changed = false
        if (answerLayout != null) {
            if (!isCurrentRoundStage()) {
                resetViewsState()
                showQuestionLayout(status, answer, question)
                changed = true
            } else {
                changed = false
            }

            if (answer != null) {
                val container = answerContainer
                if (container != null && container.childCount > 0) {
                    container.visibility = View.VISIBLE
                    try {
                        for (i in 0 until container.childCount) {
                            val child = container.getChildAt(i)
                            if (child is TextView) {
                                if (!TextUtils.isEmpty(answer.starAnswer)) {
                                    val answerChars = answer.starAnswer!!.toCharArray()
                                    if (i in answerChars.indices) {
                                        child.text = answerChars[i].toString()
                                    } else {
                                        child.text = "?"
                                    }
                                } else {
                                    child.text = "?"
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                resultText?.setTextColor(ColorUtils.parseColor("", -0x1))
                if (answer.answerResult == 2) {
                    correctBanner?.visibility = View.VISIBLE
                    mainHandler?.removeCallbacks(hideCorrectRunnable)
                    mainHandler?.postDelayed(hideCorrectRunnable, 3000)
                    resultText?.visibility = View.VISIBLE
                    resultText?.text = ""
                    MusicPkSoundManager2.playErrorSound(context)
                    resultText?.setTextColor(ColorUtils.parseColor("", -0x1))
                }
                if (status.chooseExcludeStatus == 1 && !TextUtils.isEmpty(status.roundId)) {
                    if (TextUtils.isEmpty(lastExcludedRoundId)
                        || !lastExcludedRoundId.equals(status.roundId)
                    ) {
                        showRebornNotice(
                            status,
                            "主播使用 排错 锦囊",
                            "fa_music_pk_exclude", PkRoundDelegate.kitTypeExclude()
                        )
                        lastExcludedRoundId = status.roundId.toString()
                    }
                }
            }
        }
        return changed
    }

    private fun showQuestionLayout(
        status: MusicPkRoundStatus,
        answer: MusicPKAnswer?,
        question: MusicPKQuestion?
    ) {
        answerLayout?.let { root ->
            if (status.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom()) {
                if (status.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                    panelDelegate?.onSideChanged(2)
                    if (panelDelegate?.isSubViewActive() == true) {
                        answerInnerLayout?.layoutParams?.width = panelDelegate!!.computeWidth()
                    }
                    val layoutParams = root.layoutParams
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }
                } else {
                    panelDelegate?.onSideChanged(1)
                    if (panelDelegate?.isSubViewActive() == true) {
                        answerInnerLayout?.layoutParams?.width =
                            DisplayUtils.getDisplayWidth(context) - panelDelegate!!.computeWidth()
                    }
                    val layoutParams = root.layoutParams
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }
            }
            root.visibility = View.VISIBLE
            updateWidths()

            showAnswerSlots(question?.answerWordNum)

            question?.let {
                val currentTimeInLong = System.currentTimeMillis() / 1000
                val currentTime = currentTimeInLong.toInt()
                if ((status.endTime - currentTime).toInt() >= 9) {
                    if (status.roundFrom == 1) {
                        if (status.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom() && LiveRoomInOneStaticCache.getMusicPkInfo() != null) {
                            val isLeft: Boolean
                            val text: String?
                            if (status.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                                if (!LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                                    isLeft = true
                                    text = "请蓝方继续答题"
                                } else {
                                    isLeft = false
                                    text = "请红方继续答题"
                                }
                            } else {
                                if (LiveRoomInOneStaticCache.getMusicPkInfo().isMaster()) {
                                    isLeft = true
                                    text = "请蓝方继续答题"
                                } else {
                                    isLeft = false
                                    text = "请红方继续答题"
                                }
                            }

                            MusicPkSoundManager2.playReverseSound(context, isLeft)

                            if (!TextUtils.isEmpty(text)) {
                                if (currentStatus != null && currentStatus!!.starKugouId != status.starKugouId) {
                                    hintText?.text = text
                                    mainHandler?.removeCallbacks(showHintRunnable)
                                    mainHandler?.postDelayed(showHintRunnable, 1000)
                                }
                            }
                        }

                    } else {
                        hintText?.visibility = View.VISIBLE
                        hintText?.text = ""
                        mainHandler?.removeCallbacks(hideHintRunnable)
                        mainHandler?.postDelayed(hideHintRunnable, 3000)
                        if (currentStatus != null && FAConstant.isMusicPkQuestionSoundEnabled()) {
                            MusicPkSoundManager2.preloadCountdownSounds(context, status.roundIndex, question.questionType)
                        }
                    }

                }
            }

        }
    }

    fun onEventMainThread(e: MusicPkIntStringParam?) {
        if (isActivityUnavailable) {
            return
        }
        if (e == null) {
            return
        }
        val type = e.value
        if (type == PkRoundDelegate.kitTypeExclude()) {//排错
            roundInfo?.let {
                it.roundStatus?.let { it1 ->
                    if (it1.stage == 5) {
                        val excludeStatus = it.roundStatus?.excludeStatus
                        if (excludeStatus != null && excludeStatus.toInt() == 1) {
                            showHelpPanel(true)
                        }
                    }
                }
            }
        } else if (type == PkRoundDelegate.kitTypeReborn()) {//续命
            roundInfo?.roundStatus?.rebornStatus
        }
    }

    private fun showHelpPanel(isExclude: Boolean) {
        helpLayout?.let {
            excludeLayout?.visibility = View.VISIBLE
            it.visibility = View.VISIBLE
            if (isExclude) {
                helpIcon?.visibility = View.GONE
                helpText?.text = "请主播继续答题"
            } else {
                val drawable = SkinResourceManager.getInstance(context).getDrawable("fa_music_pk_no_help")
                if (drawable != null) {
                    helpIcon?.visibility = View.VISIBLE
                    helpIcon?.setImageDrawable(drawable)
                }
                helpText?.text = ""
            }
            mainHandler?.removeCallbacks(hideHelpRunnable)
            mainHandler?.postDelayed(hideHelpRunnable, 2000)
        }
    }

    fun onUseKitNotice(notice: MusicPkUseKitNotice?) {
        val info = roundInfo ?: return
        if (notice == null) {
            return
        }
        try {
            if (notice.roundId != null && !TextUtils.isEmpty(notice.roundId) && notice.roundId == info.roundStatus?.roundId) {
                val kugouId = info.roundStatus?.starKugouId
                if (kugouId != null && kugouId > 0 && kugouId == notice.starKugouId) {
                    //使用续命
                    if (notice.type == 5) {
                        showRebornNotice(
                            info.roundStatus, "主播使用 续命 锦囊",
                            "fa_music_pk_reborn_new", PkRoundDelegate.kitTypeRebornUsed()
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun showRebornNotice(
        rountStatus: MusicPkRoundStatus?,
        title: String,
        iconNamePrefix: String,
        type: Int
    ): Boolean {
        if (rountStatus == null) {
            return true
        }

        resetViewsState()
        correctBanner?.visibility = View.GONE
        resultText?.visibility = View.GONE
        val container = excludeLayout
        if (container != null) {
            updateWidths()
            if (rountStatus.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom()) {
                if (rountStatus.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                    panelDelegate?.onSideChanged(2)
                    val layoutParams = container.layoutParams
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }
                } else {
                    panelDelegate?.onSideChanged(1)
                    val layoutParams = container.layoutParams
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }
            }
            container.visibility = View.VISIBLE
            rebornLayout?.visibility = View.INVISIBLE

            if (!TextUtils.isEmpty(iconNamePrefix)) {
                val skinManager = SkinResourceManager.getInstance(context)
                val drawable = skinManager.getDrawable(iconNamePrefix)
                if (drawable != null) {
                    excludeIcon?.setImageDrawable(drawable)
                }
            }
            noticeText?.text = title

            startAnimation(rebornIcon, excludeIcon, noticeText)
            if (type == PkRoundDelegate.kitTypeExclude()) {
                MusicPkSoundManager2.playExcludeSound(context)
            } else if (type == PkRoundDelegate.kitTypeReborn()) {
                MusicPkSoundManager2.playRebornSound(context)
            }

        }

        return true
    }

    private fun startAnimation(icon: ImageView?, helpIcon: ImageView?, text: TextView?) {
        if (helpAnimation == null) {
            helpAnimation = createHelpAnimation(100)
        }

        if (helpAnimation != null) {
            icon?.let {
                it.visibility = View.VISIBLE
                it.setImageDrawable(helpAnimation)
            }
            helpAnimation?.let {
                it.isOneShot = true
                if (!it.isRunning) {
                    it.start()
                }
            }
        }


        //脚本动画
        cancelAnimatorSet(iconAnimator)
        iconAnimator = AnimatorSet()

        //排错icon延迟 0.75s
        val af1 = ObjectAnimator.ofFloat(helpIcon, "alpha", 0.0f, 0f).apply {
            duration = 750
        }
        //排错icon渐显， 且从大到小缩放 0.35s
        val af2 = ObjectAnimator.ofFloat(helpIcon, "alpha", 0.0f, 1.0f).apply {
            duration = 350
        }
        val af3 = ObjectAnimator.ofFloat(helpIcon, "scaleX", 1.4f, 1.0f).apply {
            duration = 350
        }
        val af4 = ObjectAnimator.ofFloat(helpIcon, "scaleY", 1.4f, 1.0f).apply {
            duration = 350
        }
        val af5 = ObjectAnimator.ofFloat(
            helpIcon,
            "translationY",
            0f,
            DisplayUtils.dip2px(AppContextHolder.getApplication(), 5f).toFloat()
        ).apply {
            duration = 350
        }
        //排错icon停留 2.5s
        val af6 = ObjectAnimator.ofFloat(helpIcon, "alpha", 1f, 1f).apply {
            duration = 2500
        }
        //排错icon消失  0.2s
        val af7 = ObjectAnimator.ofFloat(helpIcon, "alpha", 1f, 0.0f).apply {
            duration = 200
        }
        //文案动画
        //提示文字延迟 0.8s
        val af8 = ObjectAnimator.ofFloat(text, "alpha", 0.0f, 0f).apply {
            duration = 800
        }
        //提示文字渐显， 0.3s  排错icon 与这个参数配合 ；提示文字渐显0.3，排错icon渐显0.35
        val af9 = ObjectAnimator.ofFloat(text, "alpha", 0.0f, 1.0f).apply {
            duration = 300
        }
        //提示文字停留  2.5s
        val af10 = ObjectAnimator.ofFloat(text, "alpha", 1.0f, 1f).apply {
            duration = 2500
        }
        //提示文字消失 0.2s
        val af11 = ObjectAnimator.ofFloat(text, "alpha", 1.0f, 0.0f).apply {
            duration = 200
        }

        iconAnimator?.let {
            it.play(af1).with(af8)
            it.play(af2).with(af3).with(af4).with(af5).after(af1)
            it.play(af6).after(af2)
            it.play(af7).after(af6)
            it.play(af9).after(af8)
            it.play(af10).after(af9)
            it.play(af11).after(af10)
            it.removeAllListeners()
            val listener = AnimatorListener()
            listener.setOnAnimationStart {
                if (isActivityUnavailable) {
                    return@setOnAnimationStart
                }
                helpIcon?.translationY = 0f
                rebornLayout?.visibility = View.VISIBLE
            }
            listener.setOnAnimationEnd {
                if (isActivityUnavailable) {
                    return@setOnAnimationEnd
                }
                rebornLayout?.visibility = View.GONE
            }
            it.addListener(listener)

            it.start()
        }
    }

    private fun createHelpAnimation(delay: Int): AnimationDrawable? {
        try {
            val d = AnimationDrawable()
            val skinManager = SkinResourceManager.getInstance(context)
            for (i in 1..22) {
                val drawable = skinManager.getDrawable(String.format(Locale.US, "fa_music_pk_help_anim_%d", i))
                if (drawable != null) {
                    d.addFrame(drawable, delay)
                } else {
                    FxLog.error("", "")
                    return null
                }
            }
            return d
        } catch (e: Exception) {
        }

        return null
    }

    private fun showAnswerLayout(
        status: MusicPkRoundStatus,
        answer: MusicPKAnswer?,
        question: MusicPKQuestion?
    ): Boolean {
        var changed = false
        if (answerLayout != null) {
            if (!isCurrentRoundStage()) {
                resetViewsState()
                if (status.starKugouId > 0 && !LiveRoomInOneStaticCache.isOfficialRoom()) {
                    if (status.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
                        panelDelegate?.onSideChanged(2)
                        val layoutParams = answerLayout!!.layoutParams
                        if (layoutParams is RelativeLayout.LayoutParams) {
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        }
                    } else {
                        panelDelegate?.onSideChanged(1)
                        val layoutParams = answerLayout!!.layoutParams
                        if (layoutParams is RelativeLayout.LayoutParams) {
                            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }
                }
                answerLayout!!.visibility = View.VISIBLE
                changed = true
            } else {
                changed = false
            }
            correctBanner?.visibility = View.GONE
            resultText?.visibility = View.GONE
            wrongBanner?.visibility = View.GONE
            answer?.let {
                resultText?.setTextColor(ColorUtils.parseColor("", -0x1))
                addScoreText?.setTextColor(ColorUtils.parseColor("", -0x1))
                rightAnswerText?.setTextColor(ColorUtils.parseColor("", -0x1))
                when (it.answerResult) {
                    0 -> correctBanner?.visibility = View.GONE
                    1 -> {
                        MusicPkSoundManager2.playRightSound(context)
                        correctBanner?.visibility = View.VISIBLE
                        resultText?.visibility = View.GONE
                        wrongBanner?.visibility = View.VISIBLE
                        addScoreText?.text = ""
                        addScoreText?.setTextColor(ColorUtils.parseColor("", -0x1))
                        if (LiveRoomInOneStaticCache.getMusicPkInfo() != null &&
                            LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoRotate() &&
                            LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoCountdown()
                        ) {
                            rotatingIcon?.visibility = View.VISIBLE
                            startRotate()
                        }
                        if (LiveRoomInOneStaticCache.getMusicPkInfo() != null && LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoCountdown() && LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoScore()) {
                            if (it.addScore > 0) {
                                addScoreText?.text = "" + it.addScore + ""
                            }
                        }
                        mainHandler?.removeCallbacks(updateCountRunnable)
                        mainHandler?.postDelayed(updateCountRunnable, 500)
                    }
                    2 -> {
                        MusicPkSoundManager2.playErrorSound(context)
                        correctBanner?.visibility = View.VISIBLE
                        resultText?.visibility = View.VISIBLE
                        resultText?.text = ""
                        wrongBanner?.visibility = View.VISIBLE
                        resultText?.setTextColor(ColorUtils.parseColor("", -0x1))
                        addScoreText?.setTextColor(ColorUtils.parseColor("", -0x1))
                        addScoreText?.text = "" + it.questionAnswer
                        if (LiveRoomInOneStaticCache.getMusicPkInfo() != null && LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoRotate() && LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoCountdown()) {
                            rotatingIcon?.visibility = View.VISIBLE
                            startRotate()
                        }
                        mainHandler?.removeCallbacks(updateCountRunnable)
                        mainHandler?.postDelayed(updateCountRunnable, 500)
                    }
                    3 -> {
                        MusicPkSoundManager2.playErrorSound(context)
                        correctBanner?.visibility = View.VISIBLE
                        resultText?.visibility = View.VISIBLE
                        resultText?.text = ""
                        wrongBanner?.visibility = View.VISIBLE
                        resultText?.setTextColor(ColorUtils.parseColor("", -0x1))
                        addScoreText?.setTextColor(ColorUtils.parseColor("", -0x1))
                        addScoreText?.text = "" + it.questionAnswer
                        if (LiveRoomInOneStaticCache.getMusicPkInfo() != null && LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoRotate() && LiveRoomInOneStaticCache.getMusicPkInfo().pkMode != PkRoundDelegate.pkModeNoCountdown()) {
                            rotatingIcon?.visibility = View.VISIBLE
                            startRotate()
                        }
                        mainHandler?.removeCallbacks(updateCountRunnable)
                        mainHandler?.postDelayed(updateCountRunnable, 500)
                    }
                    else -> {}
                }
            }
        }

        return changed
    }

    private fun startRotate() {
        if (rotateAnimator != null && rotateAnimator!!.isRunning) {
            return
        }
        rotatingIcon?.let {
            rotateAnimator = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f)
            rotateAnimator?.duration = 5000
            rotateAnimator?.repeatCount = -1
            rotateAnimator?.interpolator = LinearInterpolator()
            rotateAnimator?.start()
        }
    }

    private fun stopRotate() {
        val icon = rotatingIcon
        if (icon != null && icon.visibility == View.VISIBLE) {
            rotateAnimator?.cancel()
            rotateAnimator?.end()
            rotatingIcon?.visibility = View.GONE
        }
    }

    private fun showSettlement(info: MusicPkSettlementInfo?, draw: Int?) {
        if (info != null) {
            MusicPkSoundManager2.playEndSound(context)
            resetViewsState()
            val pkInfo = LiveRoomInOneStaticCache.getMusicPkInfo()
            if (settlementHelper == null) {
                settlementHelper = MusicPkSettlementDelegate(activity, media)
            }
            settlementHelper?.bindSettlement(info, pkInfo)
            pkFlowHelper?.playSettlementAnimation(draw, info, WeakDelegateCallback(this))
        }
    }

    private fun updateWidths() {
        val panel = panelDelegate
        if (panel != null && panel.computeWidth() > 0) {
            roundInfoLayout?.layoutParams?.width = panel.computeWidth()
            answerLayout?.layoutParams?.width = panel.computeWidth()
            excludeLayout?.layoutParams?.width = panel.computeWidth()
        }
    }

    fun refreshPanelLayout(info: MusicPkRoundInfo?, mode: Int) {
        val panel = panelDelegate
        if (panel != null && panel.computeWidth() > 0) {
            panel.syncStarBorderSize()
        }
    }

    private fun showAnswerSlots(count: Int?) {
        if (count != null) {
            var totalWidth = 0
            val root = answerLayout
            if (root != null) {
                answerContainer?.removeAllViews()
                answerCount = count
                if (count <= 0) {
                    return
                }
                root.visibility = View.VISIBLE
                answerContainer?.visibility = View.VISIBLE
                var width = 0
                for (index in 0 until count) {
                    val slot = createSlotText()
                    slot.text = "?"
                    answerContainer?.addView(slot)
                    val params = slot.layoutParams as LinearLayout.LayoutParams
                    if (index != count - 1) {
                        params.rightMargin = DisplayUtils.dip2px(context, 5f)
                        width += DisplayUtils.dip2px(context, 5f)
                    }
                    width += DisplayUtils.dip2px(context, 30f)
                }
                totalWidth = width
            }
            adjustAnswerWidth(totalWidth)
        }
    }

    private fun adjustAnswerWidth(width: Int) {
        val panel = panelDelegate ?: return
        if (width > panel.computeWidth()) {
            answerLayout?.layoutParams?.width = width
        } else {
            answerLayout?.layoutParams?.width = panel.computeWidth()
        }
    }

    private fun createSlotText(): TextView {
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        textView.setTextColor(context.resources.getColor(R.color.iw))
        textView.width = DisplayUtils.dip2px(context, 30f)
        textView.height = DisplayUtils.dip2px(context, 30f)
        textView.gravity = Gravity.CENTER
        textView.setBackgroundResource(R.drawable.rp)
        return textView
    }

    fun onNoticeReceived(info: MusicPKNoticeInfo?) {

        if (info == null || info.starKugouId <= 0 || LiveRoomInOneStaticCache.isOfficialRoom()) {
            return
        }

        if (info.starKugouId == LiveRoomInOneStaticCache.getStarKugouId()) {
            val msg = GiftSendMsg()
            val content = GiftSendMsg.Content()
            val currentTime = System.currentTimeMillis()

            msg.content = content

            content.actionId = ""
            content.token = ""
            content.giftname = ""
            content.sendername = info.nickName
            content.senderrichlevel = GlobalUser.getRichLevel()
            content.receiverid = LiveRoomInOneStaticCache.getStarUserId()
            content.receivername = info.desc
            content.receiverrichlevel = ""

            content.giftid = 10000083
            content.num = 1
            content.lastNum = 0
            content.type = 0
            content.image = info.picUrl
            content.giftimg = info.picUrl
            content.shape = ""
            content.senderkgid = currentTime
            content.senderid = currentTime
            content.receiverkgid = info.starKugouId
            content.senderUserLogo = info.userLogo //送我的头像
            content.receiverUserLogo = LiveRoomInOneStaticCache.getUserLogo()
            content.userLogo = info.userLogo
            content.price = 0

            msg.senderid = ""
            msg.roomid = LiveRoomInOneStaticCache.getRoomId().toString()

            content.showUp = 1

            SocketMessageDispatcher.dispatch(99991, msg, LiveRoomInOneStaticCache.getLiveRoomType())
        } else {

            roundFrame?.let { root ->
                mainHandler?.removeCallbacks(hideRoundFrameRunnable)
                if (root.visibility == View.VISIBLE) {
                    mainHandler?.post(hideRoundFrameRunnable)
                }
                root.visibility = View.GONE

                FaImageLoader.with(context)
                    .load(
                        ImageUrlHelper.getSizedUrl(
                            UrlUtils.getFullUrl(
                                context,
                                info.userLogo
                            ), ""
                        )
                    )
                    .circle()
                    .placeholder(R.drawable.en)
                    .into(giftAvatar)

                FaImageLoader.with(context)
                    .load(
                        ImageUrlHelper.getSizedUrl(
                            UrlUtils.getFullUrl(
                                context,
                                info.picUrl
                            ), ""
                        )
                    )
                    .circle()
                    .placeholder(R.drawable.yS)
                    .into(giftPicImage)

                giftNickText?.text = info.nickName
                giftDescText?.text = info.desc

                root.clearAnimation()
                root.startAnimation(scaleAnimation)
            }
        }
    }

    private var scaleAnimation: Animation? = null

    override fun onStateChanged(visible: Boolean) {
        super.onStateChanged(visible)
        settlementHelper?.onStateChanged(visible)
    }

    fun clearAll() {
        resetViewsState()

        bannerLayout?.visibility = View.INVISIBLE
        readyInfoLayout?.visibility = View.INVISIBLE
        answerLayout?.visibility = View.GONE

        roundFrame?.let {
            it.clearAnimation()
            it.visibility = View.GONE
        }

        roundInfoLayout?.visibility = View.GONE

        mainHandler?.removeCallbacks(countdownRunnable)
        mainHandler?.removeCallbacks(hideBannerRunnable)
        mainHandler?.removeCallbacks(stageTimerRunnable)
        mainHandler?.removeCallbacks(hideRoundFrameRunnable)
        mainHandler?.removeCallbacks(hideCorrectRunnable)
        mainHandler?.removeCallbacks(hideHintRunnable)
        mainHandler?.removeCallbacks(showHintRunnable)
        mainHandler?.removeCallbacks(updateCountRunnable)
        mainHandler?.removeCallbacks(hideHelpRunnable)
        this.scoreTicker?.let {
            mainHandler?.removeCallbacks(it)
        }


        panelDelegate?.reset()
        finished = true
        hideAnimSet?.removeAllListeners()
        cancelAnimatorSet(hideAnimSet)
        questionAnimSet?.removeAllListeners()
        cancelAnimatorSet(questionAnimSet)
        fadeAnimSet?.removeAllListeners()
        cancelAnimatorSet(fadeAnimSet)
        iconAnimator?.removeAllListeners()
        cancelAnimatorSet(iconAnimator)
        pkFlowHelper?.reset()
    }

    private fun cancelAnimatorSet(set: AnimatorSet?) {
        try {
            if (set != null && set.isRunning) {
                set.cancel()
            }
        } catch (e: Exception) {
        }

    }

    override fun onClick(v: View?) {

    }

    private class WeakDelegateCallback(delegate: MusicPkRoundView) : LiveRoomAnimHelper.PkEndCallback {

        private val delegateRef: WeakReference<MusicPkRoundView> = WeakReference(delegate)

        override fun onPkEnd() {
            val delegate = delegateRef.get()
            if (delegate != null) {
                if (delegate.isActivityUnavailable) {
                    return
                }
                delegate.resetViewsState()
                delegate.settlementHelper?.showDialog()
            }
        }
    }

}
