/*
 * Shows an oval outline whose stroke color is taken from the status type, and can run a repeating
 * pulse that scales the view up while fading it out. The pulse animator is built once, on the
 * first startLoop, and then reused. Its end listener restarts it unless the volatile stopped flag
 * is set, and stopLoop sets that flag before cancelling. Detaching from the window stops the loop
 * unless setStopOnDetach(false) was called.
 */
package com.zaltatro.dorvatia.modul.follow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat
import com.zaltatro.dorvatia.utils.AnimatorListener

class LiveStatusAnimImageView : ImageViewCompat {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var statusType = 0
    private var loopAnimator: Animator? = null
    @Volatile
    private var stopped = false
    /**
     * Read only when the animator is first built, so changes after the first startLoop do not
     * affect the pulse.
     */
    private var scaleFactor = 1.25f
    private var stopOnDetach = true
    fun setStopOnDetach(stopOnDetach: Boolean) {
        this.stopOnDetach = stopOnDetach
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (stopOnDetach)
            stopLoop()
    }

    fun setStatusType(statusType: Int) {
        // Setting the same type again keeps a running pulse; a new type stops it, and the caller
        // must call startLoop again.
        if (this.statusType == statusType)
            return
        stopLoop()
        this.statusType = statusType
        val drawableBuilder = DrawableBuilder()
        drawableBuilder.setStrokeWidth(DeviceUtils.dip2px(context, 1f))
        drawableBuilder.setStrokeColor(statusType)
        drawableBuilder.setShape(GradientDrawable.OVAL)
        setImageDrawable(drawableBuilder.build())
    }

    fun setScaleFactor(scaleFactor: Float) {
        this.scaleFactor = scaleFactor
    }

    private fun createLoopAnimator(): Animator {
        val set = AnimatorSet()
        val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, scaleFactor).setDuration(1000)
        val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, scaleFactor).setDuration(1000)
        val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).setDuration(750)
        // The fade runs from 250 to 1000 ms and ends together with the scale, so the view is
        // invisible by the time it reaches full size.
        alphaAnimator.startDelay = 250
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        val animator = set.also {
            it.addListener(AnimatorListener().apply {
                setOnAnimationEnd {
                    if (stopped) return@setOnAnimationEnd
                    // Each later cycle waits 500 ms before starting, which gives about 1500 ms per
                    // pulse after the first.
                    set.startDelay = 500
                    set.start()
                }
            })
        }
        return animator
    }

    fun startLoop() {
        stopped = false
        if (loopAnimator == null) {
            loopAnimator = createLoopAnimator()
        }
        loopAnimator?.let {
            if (it.isRunning) return@let
            it.start()
        }
    }

    fun stopLoop() {
        // Set before cancel because cancelling fires onAnimationEnd, and the flag keeps that
        // listener from restarting the set.
        stopped = true
        loopAnimator?.let {
            if (it.isRunning || it.isStarted)
                it.cancel()
        }
    }
}
