package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.View

interface FollowAnimation {

    fun hasBitmap(): Boolean

    fun hide()

    fun createAnimator(): ValueAnimator

    fun onLayout(view: View, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)

    fun onAnimationUpdate(animation: ValueAnimator)

    fun onDraw(canvas: Canvas)
}
