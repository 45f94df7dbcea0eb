/*
 * An image view that, when it leaves the window, stops a GIF drawable from playing and cancels its
 * animator if that animator is still running.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat

class AutoStopImageView : ImageViewCompat {
    private var animator: Animator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a GifDrawable is stopped; any other drawable is left as it is.
        if (drawable is GifDrawable) {
            val drawable = drawable as GifDrawable
            drawable.stop()
        }
        // The property is copied into a local value so that the null check and the smart cast hold
        // while isRunning and cancel are called.
        val animator: Animator? = animator;
        if (animator != null && animator.isRunning()) {
            animator.cancel()
        }
    }
}
