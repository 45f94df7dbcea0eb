/*
 * Image view that draws a list of FollowAnimation parts over its own image and plays them through
 * an AnimatorSet that each subclass builds. Each constructor calls setupAnimators, where
 * subclasses register parts with addAnimators. Layout, drawing and start are all skipped until
 * every registered part has its bitmap. start replaces any running set. cancelAnimations also runs
 * on detach; it clears pending handler posts, hides the parts and drops the set.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat

abstract class BaseHeartAnimView : ImageViewCompat {

    /**
     * Filled from setupAnimators during construction; null entries are never stored.
     */
    private val animators = ArrayList<FollowAnimation>(0)
    protected var animatorSet: AnimatorSet? = null
        private set
    /**
     * Subclasses post delayed restarts here so that cancelAnimations can remove them.
     */
    protected val animHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : super(context) { initView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) { initView() }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimations()
    }

    /**
     * Runs inside the constructor, before any subclass property initializers, so setupAnimators
     * must not rely on subclass fields already being set.
     */
    protected fun initView() { setupAnimators() }

    abstract fun setupAnimators()

    protected fun addAnimators(vararg animCreator: FollowAnimation?) {
        for (creator: FollowAnimation? in animCreator) {
            if (creator != null) animators.add(creator)
        }
    }

    fun allAnimatorsReady(): Boolean {
        // An empty list counts as not ready, so a subclass that registers nothing never lays out,
        // draws or starts its parts.
        if (animators.isEmpty()) return false
        for (animator in animators) {
            if (!animator.hasBitmap()) return false
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!allAnimatorsReady()) return
        for (animator in animators) {
            animator.onLayout(this, changed, left, top, right, bottom)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!allAnimatorsReady()) return
        for (animator in animators) {
            animator.onDraw(canvas)
        }
    }

    protected fun createAnimator(animation: FollowAnimation?): ValueAnimator? {
        if (animation == null || !animation.hasBitmap()) return null
        return animation.createAnimator().apply {
            addUpdateListener { animator ->
                animation.onAnimationUpdate(animator)
                // Each frame updates the part's state and invalidates the view, so onDraw then
                // draws every part.
                invalidate()
            }
        }
    }

    fun hide() {
        cancelAnimations()
        if (visibility != GONE) {
            visibility = GONE
        }
    }

    fun cancelAnimations() {
        animHandler.removeCallbacksAndMessages(null)
        for (animator in animators) {
            animator.hide()
        }
        animatorSet?.cancel()
        animatorSet = null
    }

    abstract fun createAnimatorSet(): AnimatorSet?

    open fun start() {
        // Hides the view instead of playing when any bitmap is missing.
        if (!allAnimatorsReady()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // Cancelling first stops the previous set and its pending restarts before a new set
        // replaces it.
        cancelAnimations()
        animatorSet = createAnimatorSet()
        animatorSet?.run {
            if (!isRunning) start()
        }
    }
}
