/*
 * On each animation frame, copies the animated ViewMargin into the layout's RelativeLayout
 * margins. It then assigns the params back so the new margins take effect.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.animation.ValueAnimator
import android.widget.RelativeLayout

import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.ViewMargin

internal class MarginAnimatorListener(private val layout: RelativeLayout) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce ViewMargin values; any other value type throws
        // ClassCastException here.
        val viewMargin = animation.animatedValue as ViewMargin
        val layoutParams = this.layout.layoutParams
        // If the layout's params are not RelativeLayout.LayoutParams, the frame is ignored and the
        // margins stay as they were.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.leftMargin = viewMargin.left
            layoutParams.topMargin = viewMargin.top
            layoutParams.rightMargin = viewMargin.right
            layoutParams.bottomMargin = viewMargin.bottom
            this.layout.layoutParams = layoutParams
        }
    }
}
