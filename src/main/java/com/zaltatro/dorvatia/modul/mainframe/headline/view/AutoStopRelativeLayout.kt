/*
 * A RelativeLayout that carries an animator assigned by its caller and cancels it, if it is still
 * running, when the layout is detached from the window.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class AutoStopRelativeLayout : RelativeLayout {
    /**
     * This is public and mutable, so the caller owns it and can replace it at any time; only the
     * value held at detach is cancelled.
     */
    var animator: Animator? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The local copy lets the smart cast work on a mutable property.
        val animator: Animator? = animator
        if (animator != null && animator.isRunning()) {
            animator.cancel()
        }
    }
}
