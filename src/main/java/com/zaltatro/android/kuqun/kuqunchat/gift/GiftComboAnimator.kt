/*
 * Drives the combo-gift panel inflated from a view stub under the root view. showCombo pops the
 * panel in and then pulses the combo view in a loop, dismiss shrinks the combo view and count
 * text, and show shrinks the panel itself, its end handing over to hide, which makes it GONE.
 * Animators are built on first use and reused, and most entry points first cancel the hide set and
 * the pulse loop. Panel visibility changes also move the bottom bar's margin to match. initView
 * must run first: until then the view fields are null and the methods that touch them skip their
 * work.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.widget.ComboGiftView
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ViewFinder

/**
 * 连击动画辅助.
 */
class GiftComboAnimator(
    private val context: Context,
    private val rootView: View
) {

    private var panelView: View? = null
    private var comboGiftView: ComboGiftView? = null
    private var countText: TextView? = null

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: ObjectAnimator? = null
    private var hideSet: AnimatorSet? = null
    private var comboShowSet: AnimatorSet? = null
    private var loopAnimator: ObjectAnimator? = null

    /**
     * Cleared when a combo is posted and set once the panel starts shrinking or is hidden; it is
     * read only through isAnimating().
     */
    private var isAnimating = false
    /**
     * Stored even before inflation so initView can apply it later.
     */
    private var bottomMarginEnabled = false

    fun isAnimating() = isAnimating
    fun isInflated() = comboGiftView != null

    fun initView(onTouchListener: View.OnTouchListener) {
        // A ViewStub is removed from the hierarchy after its first inflate, so this guard keeps a
        // second call from looking it up again.
        if (panelView != null) {
            return
        }

        (rootView.findViewById<View>(KuqunResources.id.comboGiftStub) as ViewStub).inflate()
        panelView = rootView.findViewById(KuqunResources.id.comboGiftPanel)
        comboGiftView = ViewFinder.findViewCached(rootView, KuqunResources.id.comboGiftView) as ComboGiftView?
        countText = rootView.findViewById<View>(KuqunResources.id.comboGiftCount) as TextView

        KuQunThemeColors.setTextGradient(
            countText,
            0xFFFFF847.toInt(),
            0xFFFFC155.toInt()
        )

        comboGiftView?.setOnTouchListener(onTouchListener)

        setBottomOffset(bottomMarginEnabled)
    }

    fun setBottomOffset(isShow: Boolean) {
        bottomMarginEnabled = isShow
        if (!isInflated()) {
            return
        }
        // The panel margin comes from the comboGiftBottomMargin dimension when enabled and is
        // otherwise 0; the bottom bar is then moved to match the panel's current visibility.
        panelView?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = when {
                bottomMarginEnabled -> getDimenPixelSize(context, KuqunResources.dimen.comboGiftBottomMargin)
                else -> 0
            }
            it.layoutParams = layoutParams
        }
        updateBottomBar(!isPanelHidden())
    }

    fun isPanelHidden() = panelView == null || panelView?.visibility == View.GONE

    /**
     * Reads the combo view's duration, or 0 before inflation, which makes isCountdownFinished
     * report true.
     */
    fun getComboCount() = comboGiftView?.duration ?: 0L

    fun setComboCount(count: Long) {
        comboGiftView?.duration = count
    }

    /** The combo countdown (the count the ticks take down) has run out. */
    fun isCountdownFinished() = getComboCount() <= 0L

    /**
     * Posting defers the pop-in to the panel's message queue, while isAnimating is cleared at
     * once.
     */
    fun showCombo(count: Int) {
        panelView?.let {
            isAnimating = false
            it.post(ShowRunnable(it, this, count))
        }
    }

    /**
     * 缩小并隐藏连击面板.
     */
    fun show() {
        // The flag is set even when the panel is already hidden and the method returns without
        // animating.
        isAnimating = true
        panelView?.let {
            if (it.visibility != View.VISIBLE) {
                return
            }
            cancelRunningAnimations()
            // The end listener is attached only when the animator is first built; because cancel
            // also ends an Animator, either finishing or cancelling the shrink runs hide().
            if (hideAnimator == null) {
                val sArr = GiftAnimations.scaleView(it, 90, 1f, 0f)
                hideAnimator = sArr
                sArr?.addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hide()
                    }
                })
            }
            hideAnimator?.start()
        }
    }

    fun hide() {
        panelView?.let {
            isAnimating = true
            //设置时长，隐藏控件
            setComboCount(3000L)
            // The combo count is refilled to 3000 before the panel goes, so isCountdownFinished
            // stays false until something lowers it again.
            panelView?.visibility = View.GONE
            updateBottomBar(false)
        }
    }

    /**
     * Shrinks only the combo view and count text; the panel itself stays visible.
     */
    fun dismiss() {
        panelView?.let {
            playHideAnimation()
        }
    }

    fun playShowAnimation(isGone: Boolean) {
        comboGiftView?.let { combo ->
            cancelRunningAnimations()
            // The cancelRunningAnimations call just above ends a running hideSet, whose end
            // listeners pin the combo view at 0.95 and the text at 0.8, the scales the show set
            // then grows from.
            cancelAnimatorSet(comboShowSet)

            //需要时先显示进度并播放放大动画
            if (isGone) {
                comboGiftView?.setProgressVisible(true)
                if (comboShowSet == null) {
                    comboShowSet = AnimatorSet()

                    val viewAnimator = GiftAnimations.scaleView(combo, 120, 0.95f, 1f)
                    val textAnimator = GiftAnimations.scaleView(countText, 120, 0.8f, 1f)
                    comboShowSet?.playTogether(viewAnimator, textAnimator)
                }
                comboShowSet?.start()
            }

            //连续动画
            if (loopAnimator == null) {
                // The pulse is created once; ShowRunnable's end calls this with false, so then
                // only the pulse restarts.
                loopAnimator = createLoopAnimator(combo)
            }
            loopAnimator?.start()
        }
    }

    fun setComboNumber(number: Int) {
        countText?.text = "x$number"
    }

    private fun playHideAnimation() {
        comboGiftView?.let {
            cancelRunningAnimations()
            if (hideSet == null) {
                hideSet = AnimatorSet()

                val animatorA = GiftAnimations.scaleView(comboGiftView, 120, 1f, 0.95f)
                // Pinning the final scales in end listeners also covers a cancelled set, since
                // cancel ends it too.
                animatorA.addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        comboGiftView?.scaleX = 0.95f
                        comboGiftView?.scaleY = 0.95f
                    }
                })

                val animatorB = GiftAnimations.scaleView(countText, 120, 1f, 0.8f)
                animatorB.addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        countText?.scaleX = 0.8f
                        countText?.scaleY = 0.8f
                    }
                })

                hideSet?.playTogether(animatorA, animatorB)
            }
            hideSet?.start()
            comboGiftView?.setProgressVisible(false)
        }
    }

    private fun createLoopAnimator(view: View): ObjectAnimator {
        val animator = GiftAnimations.scaleViewPulse(view, 2000, 1f, 1f, 0.95f)
        animator.startDelay = 500
        animator.repeatCount = ValueAnimator.INFINITE
        // With an infinite repeat count the pulse would otherwise keep running after the panel is
        // hidden or detached; this stops it at the next repeat.
        animator.addListener(object: AnimatorListenerAdapter() {

            override fun onAnimationRepeat(animation: Animator) {
                if (panelView?.isAttachedToWindow != true
                    || panelView?.visibility != View.VISIBLE) {
                    animator.cancel()
                }
            }
        })
        return animator
    }

    private fun getDimenPixelSize(ctx: Context, id: Int) = ctx.resources.getDimensionPixelSize(id)

    private fun cancelAnimatorSet(set: AnimatorSet?) {
        if (set != null && set.isRunning) {
            set.cancel()
        }
    }

    private fun cancelAnimator(animator: ObjectAnimator?) {
        if (animator != null && animator.isRunning) {
            animator.cancel()
        }
    }

    private fun cancelRunningAnimations() {
        cancelAnimatorSet(hideSet)
        cancelAnimator(loopAnimator)
    }

    private fun updateBottomBar(isPanelShown: Boolean) {
        // Example: with the panel shown the bar sits 105 dp up when bottomMarginEnabled is set and
        // 90 dp otherwise, converted to pixels; with it hidden the margin is 0; nothing happens if
        // the root has no bottomBar view.
        val viewBottomBar = rootView.findViewById<View>(KuqunResources.id.bottomBar)
        if (viewBottomBar != null) {
            val params = viewBottomBar.layoutParams as ViewGroup.MarginLayoutParams
            if (isPanelShown) {
                params.bottomMargin = SystemUtils.dpToPx(if (bottomMarginEnabled) 105f else 90f)
            } else {
                params.bottomMargin = 0
            }
            viewBottomBar.layoutParams = params
        }
    }

    /**
     * combo展示
     */
    private class ShowRunnable constructor(
        private val panel: View,
        private val owner: GiftComboAnimator,
        private val count: Int
    ) : Runnable {

        override fun run() {
            // A panel that is already visible is left alone, so repeated showCombo calls during a
            // combo only clear isAnimating.
            if (panel.visibility == View.VISIBLE) {
                return
            }
            owner.cancelAnimator(owner.loopAnimator)
            if (owner.showAnimator == null) {
                // scaleView is given 0 to 1.1 after a 165 ms delay and then 1.1 to 1, played in
                // sequence; the end listener sets the scale to exactly 1 and starts the pulse.
                val anim1 = GiftAnimations.scaleView(owner.panelView, 90, 0f, 1.1f)
                anim1.startDelay = 165

                val anim2 = GiftAnimations.scaleView(owner.panelView, 45, 1.1f, 1f)

                owner.showAnimator = AnimatorSet()
                owner.showAnimator?.interpolator = LinearInterpolator()
                owner.showAnimator?.addListener(object: AnimatorListenerAdapter(){

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        owner.panelView?.scaleX = 1f
                        owner.panelView?.scaleY = 1f

                        owner.playShowAnimation(false)
                    }
                })

                owner.showAnimator?.playSequentially(anim1, anim2)
            }

            owner.showAnimator?.start()
            // Visibility, progress, count text and bottom bar are set right away, not at the end
            // of the animation.
            panel.visibility = View.VISIBLE
            owner.comboGiftView?.setProgressVisible(true)
            owner.setComboNumber(count)
            owner.updateBottomBar(true)
        }
    }
}
