package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.event.UserEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view.ChorusSeatCallback
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.utils.ClickUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.yusheng.allinone.YSFacade

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class ChorusResultPanel(private val fragment: KuQunChatFragment, parentView: ViewGroup) : ChorusSeatCallback {
    private var adapter: ChorusSingerAdapter

    private val animDuration: Int
    private var attached: Boolean = false
    private var avatarView: ImageView? = null
    private var clickView: View? = null
    private var firstGradeBackground: View? = null
    private var firstGradeView: TextView? = null
    private var groupContainer: View? = null
    private var memberRecyclerView: RecyclerView? = null
    private var nicknameView: TextView? = null
    private val rootView: View
    private var scoreBackground: View? = null
    private var scoreView: TextView? = null
    private var secondGradeBackground: View? = null
    private var secondGradeView: TextView? = null
    private var secondsView: TextView? = null
    private var singerKugouId: Long = 0
    private val slideDistance: Int
    private var songNameView: TextView? = null
    private var soloContainer: View? = null
    private var thirdGradeBackground: View? = null
    private var thirdGradeView: TextView? = null
    private var timerSubscription: Subscription? = null
    private var userImageView: View? = null
    private var userNameView: View? = null

    fun isAttached(): Boolean {
        return this.attached
    }

    fun getSecondsView(): TextView? {
        return this.secondsView
    }

    fun getClickView(): View? {
        return this.clickView
    }

    fun getSingerKugouId(): Long {
        return this.singerKugouId
    }

    init {
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
        this.adapter = ChorusSingerAdapter()
        this.slideDistance = SystemUtils.dpToPx(15.0f)
        this.animDuration = 300
        val inflatedView = this.fragment.layoutInflater.inflate(KuqunResources.LayoutRes.kuqun_chorus_result, parentView, false)
        this.rootView = inflatedView
        parentView.addView(inflatedView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(200.0f)))
        val firstCard = this.rootView.findViewById<View>(KuqunResources.IdRes.chorus_result_card_1)
        val secondCard = this.rootView.findViewById<View>(KuqunResources.IdRes.chorus_result_card_2)
        val thirdCard = this.rootView.findViewById<View>(KuqunResources.IdRes.chorus_result_card_3)
        val fourthCard = this.rootView.findViewById<View>(KuqunResources.IdRes.chorus_result_card_4)
        this.groupContainer = this.rootView.findViewById<View>(KuqunResources.IdRes.chorus_result_singer_box)
        this.soloContainer = this.rootView.findViewById<View>(KuqunResources.IdRes.chorus_result_singers_panel)
        firstCard.setBackgroundDrawable(LevelStyleHelper.createSolidDrawableRaw(218103807, LevelStyleHelper.dipToPx(5.0f).toFloat()))
        secondCard.setBackgroundDrawable(LevelStyleHelper.createSolidDrawableRaw(218103807, LevelStyleHelper.dipToPx(5.0f).toFloat()))
        thirdCard.setBackgroundDrawable(LevelStyleHelper.createSolidDrawableRaw(218103807, LevelStyleHelper.dipToPx(5.0f).toFloat()))
        fourthCard.setBackgroundDrawable(LevelStyleHelper.createSolidDrawableRaw(218103807, LevelStyleHelper.dipToPx(5.0f).toFloat()))
        groupContainer?.setBackgroundDrawable(LevelStyleHelper.createSolidDrawableRaw(218103807, LevelStyleHelper.dipToPx(5.0f).toFloat()))
    }

    fun release() {
        hide()
        BusRegistry.unregister2(this)
    }

    private fun animateGrades(firstProgress: Float, secondProgress: Float, thirdProgress: Float) {
        if (this.firstGradeBackground == null || this.secondGradeBackground == null || this.thirdGradeBackground == null) {
            return
        }
        val firstAnimator = GiftAnimations.fadeAndTranslateX(this.firstGradeView, 0f, firstProgress, -this.slideDistance.toFloat(), 0f, this.animDuration, 0)
        val firstBgAnimator = GiftAnimations.fadeAndTranslateX(this.firstGradeBackground, 0f, firstProgress, -this.slideDistance.toFloat(), 0.0f, this.animDuration, 0)
        val firstSet = AnimatorSet()
        firstSet.playTogether(firstAnimator, firstBgAnimator)
        firstSet.interpolator = LinearInterpolator()
        firstSet.start()
        val secondAnimator = GiftAnimations.fadeAndTranslateX(this.secondGradeView, 0.0f, secondProgress, -this.slideDistance.toFloat(), 0.0f, this.animDuration, 0)
        val secondBgAnimator = GiftAnimations.fadeAndTranslateX(this.secondGradeBackground, 0.0f, secondProgress, -this.slideDistance.toFloat(), 0.0f, this.animDuration, 0)
        val secondSet = AnimatorSet()
        secondSet.playTogether(secondAnimator, secondBgAnimator)
        secondSet.interpolator = LinearInterpolator()
        secondSet.startDelay = this.animDuration.toLong()
        secondSet.start()
        val thirdAnimator = GiftAnimations.fadeAndTranslateX(this.thirdGradeView, 0.0f, thirdProgress, -this.slideDistance.toFloat(), 0.0f, this.animDuration, 0)
        val thirdBgAnimator = GiftAnimations.fadeAndTranslateX(this.thirdGradeBackground, 0.0f, thirdProgress, -this.slideDistance.toFloat(), 0.0f, this.animDuration, 0)
        val thirdSet = AnimatorSet()
        thirdSet.playTogether(thirdAnimator, thirdBgAnimator)
        thirdSet.interpolator = LinearInterpolator()
        thirdSet.startDelay = (2 * this.animDuration).toLong()
        thirdSet.start()
    }

    fun showResult(result: KuqunChorusResult?) {
        if (this.songNameView == null) {
            bindTitleViews(this.rootView)
        }
        if (result != null) {
            this.songNameView?.setText("" + result.songName + "")
            var grade1Times = result.getGradeLevelTimes(1)
            this.firstGradeView?.setText("" + grade1Times)
            val grade1Progress = if (grade1Times <= 0) 0.3f else 1.0f
            this.firstGradeView?.setAlpha(0.0f)
            this.firstGradeBackground?.setAlpha(0f)
            var grade2Times = result.getGradeLevelTimes(2)
            this.secondGradeView?.setText("" + grade2Times)
            val grade2Progress = if (grade2Times <= 0) 0.3f else 1.0f
            this.secondGradeView?.setAlpha(0f)
            this.secondGradeBackground?.setAlpha(0f)
            var grade3Times = result.getGradeLevelTimes(3)
            this.thirdGradeView?.setText("" + grade3Times)
            val grade3Progress = if (grade3Times <= 0) 0.3f else 1f
            this.thirdGradeView?.setAlpha(0f)
            this.thirdGradeBackground?.setAlpha(0f)
            this.animateGrades(grade1Progress, grade2Progress, grade3Progress)
            if ((result.singerInfo?.size ?: 0) > 1) {
                showDuetResult(this.rootView, result.singerInfo, result.score)
            } else {
                showSoloResult(this.rootView, result.singerInfo, result.score)
            }
            if (result.showSeconds > 0) {
                this.secondsView?.setText(result.showSeconds.toString() + "")
                this.startCountdown(result.showSeconds)
            }
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunchorus", "" + result)
            }
            AppContext.showToast("")
        }
    }

    // Ticks once per second, showing the remaining seconds until the countdown ends.
    private fun startCountdown(seconds: Int) {
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(seconds)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<Long> { takeTime ->
                if (seconds - takeTime >= 0L) {
                    getSecondsView()?.text = "${seconds - takeTime}"
                    if (takeTime >= 1L) {
                        KtvChorusHelper.sendHeartbeat(seconds - takeTime.toInt())
                    }
                }
            })
    }

    private fun bindGroupViews(view: View) {
        view.findViewById<RecyclerView?>(KuqunResources.IdRes.chorus_singer_list).also {
            this.memberRecyclerView = it
            it?.layoutManager = GridLayoutManager(view.context, 4)
        }
        this.memberRecyclerView?.adapter = this.adapter
        this.avatarView = view.findViewById<ImageView?>(KuqunResources.IdRes.chorus_multi_avatar)
        this.secondsView = view.findViewById<TextView?>(KuqunResources.IdRes.chorus_multi_seconds)
        this.userNameView = view.findViewById(KuqunResources.IdRes.chorus_multi_user_name)
        this.nicknameView = view.findViewById<TextView?>(KuqunResources.IdRes.chorus_multi_nickname)
        this.scoreView = view.findViewById<TextView?>(KuqunResources.IdRes.chorus_multi_score)
        this.clickView = view.findViewById(KuqunResources.IdRes.chorus_multi_follow)
        clickView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                ClickUtils.preventRepeatClick(it, 500)
                fragment.forwardFollowWithType(getSingerKugouId(), 1)
            }
        })
        LevelStyleHelper.setBackgroundGradient(this.clickView, 3, intArrayOf(0xFFFF6892.toInt(), 0xFFFF6892.toInt()), 15f)
    }

    private fun showDuetResult(view: View, singerInfo: List<KuqunChorusResult.SingerInfo>, score: Long) {
        bindGroupViews(view)
        this.groupContainer?.setVisibility(View.GONE)
        this.soloContainer?.setVisibility(View.VISIBLE)
        this.scoreView?.text = "" + score
        singerInfo.takeIf { it.size > 1 }?.let {
            val firstSinger = it[0]
            val headUrlLarge200 = ImageUrls.to200x200Url(UrlUtil.toFullUrl(firstSinger.userLogo))
            KuqunUtilsCommon.loadRoundedImage(this.avatarView, headUrlLarge200,
                KuqunResources.DimenRes.chorus_multi_avatar_default, -1, SystemUtils.dpToPx(0.5f).toFloat())
            this.nicknameView?.setText(firstSinger.nickname)
            this.adapter.setNewData(singerInfo)
            singerKugouId = firstSinger.kugouId
            clickView?.setVisibility(View.GONE)
            if (firstSinger.kugouId != YSFacade.refresh()) {
                KtvChorusHelper.queryMembers(firstSinger.kugouId) { hasFollowed ->
                    if (isAttached()) {
                        getClickView()?.setVisibility(if (hasFollowed) View.GONE else View.VISIBLE)
                    }
                }
            }
            memberRecyclerView?.also {
                it.setAlpha(0f)
                val animator = GiftAnimations.fadeAndTranslateY(it, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                animator.interpolator = LinearInterpolator()
                animator.start()
            }
            userNameView?.also {
                it.setAlpha(0f)
                val animator = GiftAnimations.fadeAndTranslateY(it, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                animator.interpolator = LinearInterpolator()
                animator.setStartDelay(animDuration.toLong())
                animator.start()
            }
            scoreView?.also {
                it.setAlpha(0f)
                val animator = GiftAnimations.fadeAndTranslateY(it, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                animator.interpolator = LinearInterpolator()
                animator.setStartDelay((2 * animDuration).toLong())
                animator.start()
            }
        }
    }

    private fun showSoloResult(result: View, singerInfo: List<KuqunChorusResult.SingerInfo>?, score: Long) {
        bindSoloViews(result)
        this.groupContainer?.setVisibility(View.VISIBLE)
        this.soloContainer?.setVisibility(View.GONE)
        this.scoreView?.text = "" + score
        if ((singerInfo?.size ?: 0) >= 1) {
            val firstSinger = singerInfo!![0]
            val headUrlLarge200 = ImageUrls.to200x200Url(UrlUtil.toFullUrl(firstSinger.userLogo))
            val kuqunMember = KuQunMemberHelper.getMember(firstSinger.kugouId)
            val headWearTipImg = result.findViewById<ImageView>(KuqunResources.IdRes.kuqun_head_wear)
            if (null != kuqunMember && null != kuqunMember.getHeadWear()) {
                LevelStyleHelper.loadIcon(result.context, kuqunMember.getHeadWear(), headWearTipImg)
            } else {
                headWearTipImg!!.setVisibility(View.INVISIBLE)
            }
            KuqunUtilsCommon.loadRoundedImage(this.avatarView, headUrlLarge200,
                KuqunResources.DimenRes.chorus_single_avatar_default, -1, SystemUtils.dpToPx(0.5f).toFloat())
            this.nicknameView?.setText(firstSinger.nickname)
            singerKugouId = firstSinger.kugouId
            clickView?.setVisibility(View.GONE)
            if (firstSinger.kugouId != YSFacade.refresh()) {
                KtvChorusHelper.queryMembers(firstSinger.kugouId) { hasFollowed ->
                    if (isAttached()) {
                        getClickView()?.setVisibility( if (hasFollowed) View.GONE else View.VISIBLE)
                    }
                }
            }
            userImageView?.also {
                it.setAlpha(0f)
                val animator = GiftAnimations.fadeAndTranslateY(it, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                animator.interpolator = LinearInterpolator()
                animator.start()
            }
            userNameView?.also {
                it.setAlpha(0f)
                val animator = GiftAnimations.fadeAndTranslateY(it, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                animator.interpolator = LinearInterpolator()
                animator.setStartDelay(animDuration.toLong())
                animator.start()
            }
            if (this.scoreView != null && this.scoreBackground != null) {
                this.scoreView!!.setAlpha(0f)
                this.scoreBackground!!.setAlpha(0f)
                val scoreAnim = GiftAnimations.fadeAndTranslateY(this.scoreView, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                val scoreBgAnim = GiftAnimations.fadeAndTranslateY(this.scoreBackground, 0f, 1.0f, slideDistance.toFloat(), 0f, animDuration, 0)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(scoreAnim, scoreBgAnim)
                animatorSet.interpolator = LinearInterpolator()
                animatorSet.startDelay = (animDuration * 2).toLong()
                animatorSet.start()
            }
        } else {
            this.clickView?.setVisibility(View.GONE)
            this.nicknameView?.setText("")
            this.avatarView?.setImageDrawable(null)
        }
    }

    private fun bindSoloViews(result: View) {
        result.findViewById<ImageView?>(KuqunResources.IdRes.chorus_single_avatar).also { this.avatarView = it }
        result.findViewById<TextView?>(KuqunResources.IdRes.chorus_single_nickname).also { this.nicknameView = it }
        result.findViewById<TextView?>(KuqunResources.IdRes.chorus_single_seconds).also { this.secondsView = it }
        result.findViewById<TextView?>(KuqunResources.IdRes.chorus_single_score).also { this.scoreView = it }
        result.findViewById<View?>(KuqunResources.IdRes.chorus_single_score_bg).also { this.scoreBackground = it }
        result.findViewById<View?>(KuqunResources.IdRes.chorus_single_user_image).also { this.userImageView = it }
        result.findViewById<View?>(KuqunResources.IdRes.chorus_single_user_name).also { this.userNameView = it }
        result.findViewById<View?>(KuqunResources.IdRes.chorus_single_follow).also { this.clickView = it }
        clickView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ClickUtils.preventRepeatClick(p0, 500)
                if (getSingerKugouId() > 0L) {
                    fragment.forwardFollowWithType(getSingerKugouId(), 1)
                }
            }
        })
        LevelStyleHelper.setBackgroundGradient(this.clickView, 3, intArrayOf(0xFFFF6892.toInt(), 0xFFFF6892.toInt()), 15f)
    }

    private fun bindTitleViews(view: View) {
        view.findViewById<TextView?>(KuqunResources.IdRes.chorus_song_name).also { this.songNameView = it }
        view.findViewById<View?>(KuqunResources.IdRes.chorus_grade_first_bg).also { this.firstGradeBackground = it }
        view.findViewById<TextView?>(KuqunResources.IdRes.chorus_grade_first_count).also { this.firstGradeView = it }
        view.findViewById<TextView?>(KuqunResources.IdRes.chorus_grade_second_count).also { this.secondGradeView = it }
        view.findViewById<View?>(KuqunResources.IdRes.chorus_grade_second_bg).also { this.secondGradeBackground = it }
        view.findViewById<TextView?>(KuqunResources.IdRes.chorus_grade_third_count).also { this.thirdGradeView = it }
        view.findViewById<View?>(KuqunResources.IdRes.chorus_grade_third_bg).also { this.thirdGradeBackground = it }
    }

    fun onEventMainThread(event: UserEvent?) {
        event?.takeIf { it.flag }?.let { getClickView()?.setVisibility(View.GONE) }
    }

    override fun show() {
        this.attached = true
    }

    override fun hide() {
        this.attached = false
        timerSubscription?.unsubscribe()
    }

    override fun getContentView(): View {
        return this.rootView
    }
}
