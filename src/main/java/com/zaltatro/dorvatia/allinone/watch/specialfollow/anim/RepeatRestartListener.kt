/*
 * On each repeat the ValueAnimator's start delay becomes 0, so a later start() begins at once
 * unless startDelay is set again.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * 文件描述：属性动画重复时清除启动延迟的监听
 */
class RepeatRestartListener(private val animator: ValueAnimator) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
        animator.startDelay = 0
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

}
