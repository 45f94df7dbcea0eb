/*
 * An overlay view driven by setState through three states. The begin state fades it in over 200
 * ms, the roll state slides the fringer image with a pulsing motion, and the expire state fades it
 * out over 200 ms and then hides it. Each setState call detaches the shared listener from the
 * running animator before cancelling it, so only the newest animation can hide the view. A click,
 * or a key press received while the overlay is shown, moves it to the expire state. The view
 * consumes every touch it receives and forwards changes to its own visibility to an optional
 * listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import kotlin.math.cos

class KuqunWantMinSizeGuide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var visibilityListener: OnVisibilityChangedListener? = null
    private var currentAnimator: Animator? = null
    /**
     * The value -1 matches no state constant, so the first setState call never returns early.
     */
    private var currentState = -1

    /**
     * Shared by every animator so it can be removed from the previous one. Hides the view once the
     * expire fade completes.
     */
    private val animListener: Animator.AnimatorListener = object : AnimUtils.SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            // The state is checked rather than the animator, so begin and roll animations ending
            // naturally leave the view visible.
            if (currentState == STATE_EXPIRE) {
                visibility = View.GONE
            }
        }
    }

    fun setVisibilityListener(listener: OnVisibilityChangedListener?) {
        visibilityListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener {
            setState(STATE_EXPIRE)
        }
        // The status-bar view is adjusted here because the inflated children exist only after
        // inflation finishes.
        bringToFront()
        val mCl = findViewById<View>(R.id.kuqun_want_min_size_guide_statusbar)
        SystemUtils.adjustViewForStatusBar(mCl, context, mCl.parent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is consumed only while the overlay is shown; when it is hidden, the key passes
        // on.
        if (isShown) {
            setState(STATE_EXPIRE)
            return true
        }
        return false
    }

    fun setState(state: Int) {
        if (currentState == state) {
            return
        }
        // The view is made visible before any animation starts, since an earlier expire fade may
        // have left it GONE.
        visibility = View.VISIBLE
        currentState = state
        // Removing the listener before cancel stops the cancelled animator's end callback from
        // acting under the new state.
        currentAnimator?.removeListener(animListener)
        currentAnimator?.cancel()
        when (state) {
            STATE_BEGIN -> {
                alpha = 0f
                currentAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
                    duration = 200
                    addListener(animListener)
                }
                currentAnimator?.start()
            }
            STATE_ROLL -> {
                // The translation is reset so each roll starts from the rest position.
                fringer.translationX = 0f
                val transformX: Float = SystemUtils.dpToPxFloat(80f)
                currentAnimator = ObjectAnimator.ofFloat(fringer, View.TRANSLATION_X, 0f, transformX).apply {
                    duration = 1000
                    // With a repeat count of 3, the animation plays four 1000 ms pulses after a
                    // 200 ms delay.
                    repeatCount = 3
                    interpolator = PulseInterpolator()
                    addListener(animListener)
                    startDelay = 200
                }
                currentAnimator?.start()
            }
            STATE_EXPIRE -> {
                // The fade always starts from 1, whatever the current alpha is. When it ends, the
                // listener sets GONE because the state is expire.
                currentAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
                    duration = 200
                    addListener(animListener)
                }
                currentAnimator?.start()
            }
            else -> {
                // Any value other than the three constants hides the view at once, with no
                // animation.
                visibility = View.GONE
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this) {
            visibilityListener?.onVisibilityChanged2(visibility)
        }
    }

    interface OnVisibilityChangedListener {
        fun onVisibilityChanged2(visibility: Int)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The result of super is ignored and true is returned, so every touch is consumed and the
        // parent is asked not to intercept the rest of the gesture.
        super.onTouchEvent(event)
        requestDisallowInterceptTouchEvent(true)
        return true
    }

    /**
     * The image is found lazily on first use, after inflation has added the child.
     */
    private val fringer: ImageView by lazy { findViewById<ImageView>(R.id.kuqun_want_min_size_guide_fringer) }

    /**
     * 脉冲插值器
     */
    class PulseInterpolator : TimeInterpolator {
        override fun getInterpolation(input: Float): Float {
            // At or below 0.8 the curve is half a cosine: input 0 gives cos(π)/2+0.5=0, input 0.4
            // gives cos(1.5π)/2+0.5=0.5, and input 0.8 gives cos(2π)/2+0.5=1. Above 0.8 the value
            // holds at 1, so each 1000 ms pulse slides for 800 ms and rests for 200 ms.
            if (input > 0.8f) {
                return 1.0f
            }
            return cos((input * 1.25f + 1.0f) * Math.PI).toFloat() / 2.0f + 0.5f
        }
    }

    companion object {
        private const val STATE_EXPIRE = 2
        private const val STATE_BEGIN = 0
        private const val STATE_ROLL = 1
    }
}
