/*
 * Animates a boss logo and its label into a choice question, and offers small static helpers for a
 * logo's left margin, the burst-light count text and deferred removal of a replaced logo.
 * BossAnimationRunnable builds one AnimatorSet timeline. It starts with a wait, then fades the
 * logo in while it sits at the centre of the delay view, slides it back to its laid-out position,
 * and finally fades the label in while its width grows from zero. Each run cancels the timeline
 * held in logoFlyAnims and replaces it with a new set, so runs on the same ChoiceQuestionView do
 * not overlap. Every started set is recorded in trackedAnimators.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.utils.AnimatorListener

internal class ChoiceQuestionView {
    /** The set that the latest boss logo animation builds its timeline on. */
    private var logoFlyAnims: AnimatorSet = AnimatorSet()

    /** Animators started by this view, kept so that each is tracked once. */
    private val trackedAnimators: MutableList<Animator> = ArrayList()

    /**
     * Returns whichever set the latest run created; a reference kept from an earlier call goes
     * stale once the next run replaces logoFlyAnims.
     */
    fun getLogoFlyAnimSet(): AnimatorSet? = logoFlyAnims

    /** Burst-light count of this question and the text view that shows it. */
    var burstLightCount: Int = 0
    var burstLightCountView: TextView? = null

    /**
     * Null and already-tracked animators are ignored, so the list holds each animator at most
     * once; an entry leaves it only when the runnable removes the set it is replacing.
     */
    fun trackAnimator(animator: Animator?) {
        if (animator != null && !trackedAnimators.contains(animator)) {
            trackedAnimators.add(animator)
        }
    }

    companion object {
        /** Sets the left margin of a boss logo, in px; views without margin params are left alone. */
        @JvmStatic
        fun setLeftMargin(questionView: ChoiceQuestionView, view: View?, marginLeft: Int) {
            val layoutParams = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            layoutParams.leftMargin = marginLeft
            // Reassigning the params makes the view request a new layout, so the changed margin
            // takes effect.
            view.layoutParams = layoutParams
        }

        /** Shows the current burst-light count in its text view, if one is bound. */
        @JvmStatic
        fun refreshBurstLightCount(questionView: ChoiceQuestionView) {
            questionView.burstLightCountView?.text = questionView.burstLightCount.toString()
        }

        /** Removes the replaced logo from its parent on the parent's next frame. */
        @JvmStatic
        fun postView(questionView: ChoiceQuestionView, viewGroup: ViewGroup?, childView: View?) {
            if (viewGroup == null || childView == null) {
                return
            }
            // post queues the removal on the parent's message queue, so it happens after the
            // current callback returns rather than inside it.
            viewGroup.post(RemoveViewRunnable(viewGroup, childView))
        }
    }

    /**
     * Translation is reset so the next show starts from the laid-out
     * position. Cancel and end both apply this.
     */
    private class HideViewListener constructor(view: View?, distance: Float) : AnimatorListenerAdapter() {
        private val distance: Float
        private val view: View?
        init{
            this.view = view
            this.distance = distance
        }

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            if (view == null) {
                return
            }
            view.visibility = View.GONE
            view.setTranslationY(0.0f)
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (view == null) {
                return
            }
            view.visibility = View.GONE
            view.setTranslationY(0.0f)
        }
    }

    private class RemoveViewRunnable constructor(viewGroup: ViewGroup, childView: View) : Runnable {
        private val child: View
        private val viewGroup: ViewGroup
        init{
            this.viewGroup = viewGroup
            child = childView
        }

        override fun run() {
            // The child may already be gone by the time this runs, so removal happens only while
            // it is still a child of this parent.
            if (viewGroup.indexOfChild(child) >= 0) {
                viewGroup.removeView(child)
            }
        }
    }

    /**
     * Makes the view visible at full alpha and scale when its animation starts; nothing is done on
     * end or cancel.
     */
    private class ShowViewListener constructor(view: View?, distance: Float) : AnimatorListenerAdapter() {
        private val distance: Float
        private val view: View?
        init{
            this.view = view
            this.distance = distance
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            if (view == null) {
                return
            }
            // Alpha and scale are reset in case an earlier animation left
            // them changed.
            view.visibility = View.VISIBLE
            view.alpha = 1.0f
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
    }

    /**
     * Inner, so a run can replace the enclosing view's logoFlyAnims and register with
     * trackedAnimators; duration is the wait in ms before the logo appears.
     */
    inner class BossAnimationRunnable constructor(delayView: View?, bossTextView: TextView?, bossLogoView: View?, duration: Long) : Runnable {
        private val bossLogoView: View?
        private val bossTextView: TextView?
        private val delayView: View?
        private val duration: Long
        init{
            this.delayView = delayView
            this.bossTextView = bossTextView
            this.bossLogoView = bossLogoView
            this.duration = duration
        }

        override fun run() {
            try {
                // Animates alpha from 1 to 1, so nothing visible changes; it only fills duration
                // ms at the head of the timeline.
                val delayAnim: ObjectAnimator = ObjectAnimator.ofFloat(delayView, "alpha", 1.0f, 1.0f)
                delayAnim.setDuration(duration)
                val showBossAlphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(bossLogoView, "alpha", 0.0f, 1.0f)
                showBossAlphaAnim.setDuration(150L)
                showBossAlphaAnim.addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        // Start state: logo and label at alpha 0 so the fade begins from nothing;
                        // INVISIBLE keeps the label's place in layout, unlike GONE.
                        delayView?.visibility = View.VISIBLE
                        bossLogoView?.visibility = View.VISIBLE
                        bossLogoView?.alpha = 0.0f
                        bossTextView?.visibility = View.INVISIBLE
                        bossTextView?.alpha = 0.0f
                    }
                    setOnAnimationEnd { bossLogoView?.alpha = 1.0f }
                })
                // Offset that centres the logo over the delay view, e.g. widths 300 and 60 give
                // 150 − 30 = 120 px; if either view is null the !! throws and the catch ends run
                // before any animator starts.
                val targetX: Float = delayView?.measuredWidth?.div(2f)!! - bossLogoView?.measuredWidth?.div(2f)!!
                // From and to are both targetX, so the logo stays centred for the 150 ms of the
                // fade.
                val showbossLogoTranslationXAnim: ObjectAnimator = ObjectAnimator.ofFloat(bossLogoView, "translationX", targetX, targetX)
                showbossLogoTranslationXAnim.setDuration(150L)
                showbossLogoTranslationXAnim.addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        bossLogoView?.visibility = View.VISIBLE
                        bossLogoView?.translationX = 0.0f
                    }
                })
                // Slides the logo from the centre back to its laid-out position over 150 ms.
                val showbossLogoTranslationXAnim2: ObjectAnimator = ObjectAnimator.ofFloat(bossLogoView, "translationX", targetX, 0.0f)
                showbossLogoTranslationXAnim2.setDuration(150L)
                val bossTextScaleXAnim: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                bossTextScaleXAnim.setDuration(100L)
                // Fallback target width of 52 dp converted to px, kept when the label's measured
                // width is 0; a null label throws on the next line and run ends in the catch.
                var textWidht: Int = DisplayUtils.dipToPx(DorvatiaRouter.getApplication(), 52f)
                if (bossTextView!!.measuredWidth > 0) {
                    textWidht = bossTextView.measuredWidth
                }
                bossTextScaleXAnim.addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        bossTextView?.visibility = View.VISIBLE
                        bossTextView?.alpha = 1.0f
                        // Width 0 collapses the label so the growth driven by the update listener
                        // starts from nothing.
                        bossTextView?.layoutParams?.width = 0
                    }
                    setOnAnimationEnd {
                        bossTextView?.post {
                            val layoutParams: ViewGroup.LayoutParams? = bossTextView?.layoutParams
                            if (layoutParams != null) {
                                // the measured width is overwritten: the text ends up wrapping its content
                                layoutParams.width = textWidht
                                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                AppLog.isLoggable()
                                bossTextView?.layoutParams = layoutParams
                            }
                        }
                    }
                })
                bossTextScaleXAnim.addUpdateListener { animation ->
                    try {
                        val factor: Float = animation.animatedValue as Float
                        val layoutParams: ViewGroup.LayoutParams? = bossTextView?.layoutParams
                        if (layoutParams != null) {
                            // Width follows the animated factor, e.g. factor 0.5 with a 104 px
                            // target gives 52 px; an exception in one frame is swallowed and that
                            // frame keeps the previous width.
                            layoutParams.width = (textWidht * factor).toInt()
                            AppLog.isLoggable()
                            bossTextView?.layoutParams = layoutParams
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
                val bossTextAphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(bossTextView, "alpha", 0.0f, 1.0f)
                bossTextAphaAnim.setDuration(100L)
                bossTextAphaAnim.addListener(AnimatorListener().apply {
                    setOnAnimationEnd { bossTextView?.alpha = 1.0f }
                })
                // Cancelling the previous set also fires its end listener, which snaps that run's
                // views to their final shown state before the fresh set takes over.
                logoFlyAnims.cancel()
                trackedAnimators.remove(logoFlyAnims)
                logoFlyAnims = AnimatorSet()
                // Timeline with d = duration: wait 0..d, logo fade with centred hold d..d+150,
                // slide back d+150..d+300, label fade and widen d+300..d+400; e.g. d = 500
                // finishes at 900 ms.
                getLogoFlyAnimSet()?.play(delayAnim)
                val animSet: AnimatorSet? = getLogoFlyAnimSet()
                if (animSet != null) {
                    // The fade and the centred hold play together, both starting once delayAnim
                    // ends.
                    val builder: AnimatorSet.Builder? = animSet.play(showBossAlphaAnim)
                    if (builder != null) {
                        val after: AnimatorSet.Builder? = builder.with(showbossLogoTranslationXAnim)
                        if (after != null) {
                            after.after(delayAnim)
                        }
                    }
                }
                val animSet2: AnimatorSet? = getLogoFlyAnimSet()
                if (animSet2 != null) {
                    // The slide back starts only when the fade has finished.
                    val after: AnimatorSet.Builder? = animSet2.play(showbossLogoTranslationXAnim2)
                    if (after != null) {
                        after.after(showBossAlphaAnim)
                    }
                }
                val animSet3: AnimatorSet? = getLogoFlyAnimSet()
                if (animSet3 != null) {
                    // Label fade and width growth run together after the slide back ends, closing
                    // the timeline.
                    val builder2: AnimatorSet.Builder? = animSet3.play(bossTextAphaAnim)
                    if (builder2 != null) {
                        val after: AnimatorSet.Builder? = builder2.with(bossTextScaleXAnim)
                        if (after != null) {
                            after.after(showbossLogoTranslationXAnim2)
                        }
                    }
                }
                getLogoFlyAnimSet()?.removeAllListeners()
                getLogoFlyAnimSet()?.addListener(AnimatorListener().apply {
                    // End also fires on cancel, so even an interrupted timeline leaves logo and
                    // label fully shown, with the logo at its laid-out position.
                    setOnAnimationEnd {
                        delayView?.visibility = View.VISIBLE
                        bossLogoView?.visibility = View.VISIBLE
                        bossLogoView?.alpha = 1.0f
                        bossTextView?.visibility = View.VISIBLE
                        bossTextView?.alpha = 1.0f
                        bossLogoView?.translationX = 0.0f
                    }
                })
                getLogoFlyAnimSet()?.start()
                // The set is new on every run and the old one was removed, so it is always added
                // here.
                trackAnimator(getLogoFlyAnimSet())
            } catch (e: java.lang.Exception) {
            }
        }
    }
}
