/*
 * Draws a bitmap directly until start is called, then hands every draw to a FadeAnimator built
 * with this drawable and the placeholder. The animator receives this drawable as its FadeTarget,
 * through which the bitmap can be drawn at a given alpha.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common.fade

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * A bitmap that fades in over the placeholder once start() is called; before that it is drawn
 * plainly.
 */
class FadeDrawable(bitmap: Bitmap, placeholder: Drawable?) :
    BitmapDrawable(null as Resources?, bitmap), FadeAnimator.FadeTarget {

    private val animator = FadeAnimator(this, placeholder)
    /**
     * Set by start and never cleared, so the animator keeps drawing after the fade.
     */
    private var started = false

    fun start(duration: Int) {
        started = true
        animator.start(duration)
    }

    fun setOnFadeEndListener(listener: FadeAnimator.FadeEndListener?) {
        animator.setOnFadeEndListener(listener)
    }

    override fun draw(canvas: Canvas) {
        if (started) {
            animator.draw(canvas)
        } else {
            super.draw(canvas)
        }
    }

    override fun drawWithAlpha(canvas: Canvas?, alpha: Int) {
        canvas ?: return
        setAlpha(alpha)
        super.draw(canvas)
        // Alpha goes back to 255 so that a later plain draw is not left faded.
        setAlpha(255)
    }
}
