/*
 * Shows a status bubble (avatar, nickname, result text and countdown) by sliding it in from the
 * left, then turns it into a separate content view. show binds the status and, if the
 * VisibilityChecker allows it, starts the slide; when the slide ends, hideRunnable is posted for
 * five seconds later. hideRunnable then either hides everything or runs an expand animation that
 * shrinks the content view from the bubble's width to its own width while the fade view fades in.
 * cancelAnimators clears the held slide and expand animators before each new step. bindViews and
 * setChecker must be called before show, or there is no content to expand and nothing appears.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus
import kotlin.LazyThreadSafetyMode

/**
 * 星标签“主播状态”气泡视图管理类。
 *
 * 职责：
 * - 管理气泡布局展示、动画与状态刷新。
 * - 统一处理倒计时文本与收起展开切换。
 */
class StarTagBubble(private val rootView: View) {

    private val context: Context get() = rootView.context

    /**
     * These lazy lookups use no locking, so the views must only be touched from the main thread;
     * mRootView is the bubble inside the host rootView, and its visibility is what the other
     * methods toggle.
     */
    private val mRootView: View by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<View>(AppResources.ResourceIds.IdRes.star_tag_bubble_root)
    }
    private val mIvAvatar: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<ImageView>(AppResources.ResourceIds.IdRes.star_tag_bubble_avatar)
    }
    private val mTvNickname: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<TextView>(AppResources.ResourceIds.IdRes.star_tag_bubble_nickname)
    }
    private val mTvResult: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<TextView>(AppResources.ResourceIds.IdRes.star_tag_bubble_result)
    }
    private val mTvCountdown: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<TextView>(AppResources.ResourceIds.IdRes.star_tag_bubble_countdown)
    }

    /**
     * Both are set through bindViews; with contentView null, the width steps are skipped and its
     * width counts as 0.
     */
    private var contentView: View? = null
    private var fadeView: View? = null

    /**
     * A main-looper handler, so hideRunnable runs on the UI thread; dismiss clears every callback
     * posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var primaryAnimator: AnimatorSet? = null
    private var secondaryAnimator: AnimatorSet? = null

    // 气泡停留结束后收起为内容视图
    private val hideRunnable = Runnable {
        cancelAnimators()
        // The checker is asked again at collapse time, so if the condition became false during the
        // five-second stay, the bubble is hidden with no expand.
        if (!isConditionSatisfied()) {
            resetViews()
        } else {
            secondaryAnimator = createExpandAnimator()
            secondaryAnimator?.start()
        }
    }

    private var checker: VisibilityChecker? = null

    fun getHostView(): View = rootView


    /**
     * 可见性条件提供者：返回 true 表示允许展示气泡。
     */
    fun interface VisibilityChecker {
        fun isSatisfied(): Boolean
    }

    fun bindViews(content: View?, fade: View?) {
        contentView = content
        this.fadeView = fade
    }

    /**
     * 设置可见性条件提供者。
     */
    fun setChecker(checker: VisibilityChecker?) {
        this.checker = checker
    }

    /**
     * 展示气泡并应用最新状态文案。
     */
    fun show(status: TalentHeadlineStatus, remainingSeconds: Long) {
        // Dropping a pending collapse first stops an earlier show's timer from collapsing this new
        // bubble early.
        handler.removeCallbacks(hideRunnable)
        resetViews()
        bindStatus(status, remainingSeconds)
        playEntrance()
    }

    /**
     * 更新倒计时文本。
     */
    fun setCountdownText(text: String?, onlyWhenVisible: Boolean = false) {
        // Null or empty text keeps the previous countdown; with onlyWhenVisible, updates are
        // dropped while the bubble root is GONE, as after a collapse.
        if (text.isNullOrEmpty()) return
        if (onlyWhenVisible && mRootView.visibility == View.GONE) return
        mTvCountdown.text = text
    }

    /**
     * 彻底隐藏气泡并重置视图状态。
     */
    fun dismiss() {
        // cancelAnimators strips the listeners before cancelling, so no new collapse is posted and
        // no end reset runs; removeCallbacksAndMessages(null) then drops the pending hideRunnable.
        cancelAnimators()
        resetViews()
        handler.removeCallbacksAndMessages(null)
    }

    private fun bindStatus(status: TalentHeadlineStatus, remainingSeconds: Long) {
        ImageLoader.with2(context)
            .buildRequest(ImageUrlUtils.normalizeUrl(ImageUrlHelper.getSizedUrl(status.userLogo, "45x45")))
            .placeholder(AppResources.ResourceIds.DrawableRes.avatar_placeholder)
            .circleCrop()
            .into(mIvAvatar)
        mTvNickname.text = status.preText
        mTvResult.text = status.resultText
        // The selected state and single line are what TextView marquee scrolling relies on, so a
        // long result can scroll without focus from touch.
        mTvResult.isSelected = true
        mTvResult.requestFocus()
        mTvResult.setSingleLine()
        // This runs right after resetViews has set the root GONE, so it relies on the default
        // onlyWhenVisible=false; 30 becomes "30s".
        setCountdownText(remainingSeconds.toString() + "s")
    }

    private fun createExpandAnimator(): AnimatorSet {
        // At density 2, with content 200 px and root 500 px: interval is 7, normal 193 and
        // overshoot 207, so the width goes 500 to 193 in 400 ms, then up to 207 and back to 200 in
        // 200 ms each.
        val contentInterval: Int = DisplayUtils.dip2px(context, 3.5f)
        // The content was INVISIBLE during the slide, so it has already been measured and has a
        // width here.
        val minWidth = contentView?.measuredWidth ?: 0
        val maxWidth: Int = mRootView.measuredWidth
        val normalWidth = minWidth - contentInterval
        val overshootWidth = minWidth + contentInterval
        val step1 = ValueAnimator.ofInt(1, 100)
            .setDuration(400L)
        step1.addUpdateListener { valueAnimator ->
            setLayoutWidth(contentView, valueAnimator, maxWidth, normalWidth)
        }

        val step2 = ValueAnimator.ofInt(1, 100)
            .setDuration(200L)
        step2.addUpdateListener { valueAnimator ->
            setLayoutWidth(contentView, valueAnimator, normalWidth, overshootWidth)
        }

        val step3 = ValueAnimator.ofInt(1, 100)
            .setDuration(200L)
        step3.addUpdateListener { valueAnimator ->
            setLayoutWidth(contentView, valueAnimator, overshootWidth, minWidth)
        }

        val contentAnimator = AnimatorSet()
        contentAnimator.playSequentially(step1, step2, step3)
        // An interpolator set on an AnimatorSet is applied to each of the three steps, not to the
        // sequence as a whole.
        contentAnimator.interpolator = DecelerateInterpolator()

        val fadeAnimator = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 0f, 1f)
            .setDuration(400)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(contentAnimator, fadeAnimator)

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // At the start, the fade view begins transparent, the content view is shown and
                // the bubble root is hidden.
                fadeView?.alpha = 0f
                contentView?.visibility = View.VISIBLE
                mRootView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // On finish, the content width returns to WRAP_CONTENT and fade alpha to 1, and
                // the root stays GONE.
                resetViews()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        return animatorSet
    }

    // 按动画进度（1..100）在起止宽度之间插值
    private fun setLayoutWidth(target: View?, animator: ValueAnimator, minWidth: Int, maxWidth: Int) {
        if (target == null) return
        // animatedValue runs 1..100, so factor/100 is the fraction; minWidth and maxWidth act as
        // start and end, and the end may be smaller: 500 to 193 at factor 50 gives 346.
        val factor = animator.animatedValue as Int
        val layoutParams = target.layoutParams
        layoutParams.width = (minWidth + factor / 100.0 * (maxWidth - minWidth)).toInt()
        // Reassigning layoutParams requests a new layout with the changed width.
        target.layoutParams = layoutParams
    }

    private fun createSlideAnimator(): AnimatorSet {
        val startX = DisplayUtils.dip2px(context, 10f).toFloat()
        val bounce = DisplayUtils.dip2px(context, 8f).toFloat()
        val screenWidth: Int = DisplayUtils.getScreenWidth(context)

        // With a 1080 px screen at density 2, the root moves from -1080 to +20 px in 400 ms, back
        // to -16 px, then settles at 0.
        val jumpAnimator = ObjectAnimator.ofFloat(mRootView, View.TRANSLATION_X, (-screenWidth).toFloat(), startX)
            .setDuration(400)
        val bounceBackAnimator = ObjectAnimator.ofFloat(mRootView, View.TRANSLATION_X, startX, -bounce)
            .setDuration(200)
        val settleAnimator = ObjectAnimator.ofFloat(mRootView, View.TRANSLATION_X, -bounce, 0f)
            .setDuration(200)

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(jumpAnimator, bounceBackAnimator, settleAnimator)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                contentView?.visibility = View.INVISIBLE
                mRootView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // The five-second stay starts only after the slide finishes.
                handler.postDelayed(hideRunnable, 5000)
            }
        })
        return animatorSet
    }

    private fun cancelAnimators() {
        primaryAnimator?.let {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise post hideRunnable or call resetViews.
            it.removeAllListeners()
            if (it.isRunning || it.isStarted) {
                it.cancel()
            }
            primaryAnimator = null
        }
        secondaryAnimator?.let {
            it.removeAllListeners()
            if (it.isRunning || it.isStarted) {
                it.cancel()
            }
            secondaryAnimator = null
        }
    }

    private fun resetViews() {
        mRootView.visibility = View.GONE
        val layoutParams = contentView?.layoutParams
        // The width is rewritten only when an expand left a fixed value, which avoids a needless
        // layout request.
        if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            contentView?.layoutParams = layoutParams
        }
        fadeView?.alpha = 1f
    }

    private fun playEntrance() {
        cancelAnimators()
        if (!isConditionSatisfied()) {
            resetViews()
            return
        }
        primaryAnimator = createSlideAnimator().also { it.start() }
    }

    /**
     * A null checker counts as false, so nothing shows until setChecker supplies one.
     */
    private fun isConditionSatisfied(): Boolean = checker?.isSatisfied() == true

}
