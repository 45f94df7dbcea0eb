/*
 * Rounded bitmap drawable that hands its drawing to a FadeAnimator once one is set, and the
 * animator calls back drawWithAlpha for each frame.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common.fade

import android.graphics.Bitmap
import android.graphics.Canvas
import com.zaltatro.common.widget.roundedimageview.RoundedDrawable

class RoundedFadeDrawable(bitmap: Bitmap) : RoundedDrawable(bitmap), FadeAnimator.FadeTarget {

    private var animator: FadeAnimator? = null

    override fun draw(canvas: Canvas) {
        if (animator == null) {
            super.draw(canvas)
        } else {
            animator?.draw(canvas)
        }
    }

    override fun drawWithAlpha(canvas: Canvas?, alpha: Int) {
        canvas ?: return
        setAlpha(alpha)
        super.draw(canvas)
        // Alpha goes back to 255 so later plain draws stay opaque.
        setAlpha(255)
    }

    fun setAnimator(animator: FadeAnimator?) {
        this.animator = animator
    }
}
