package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.ViewMargin

internal class MarginAnimatorListenerB(private val layout: RelativeLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val margin: ViewMargin = animation.animatedValue as ViewMargin
        val params = layout.layoutParams
        if (params is RelativeLayout.LayoutParams) {
            params.leftMargin = margin.left
            params.topMargin = margin.top
            params.rightMargin = margin.right
            params.bottomMargin = margin.bottom
            layout.layoutParams = params
        }
    }
}
