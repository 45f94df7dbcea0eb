/*
 * Ends a linked animation when the watched one ends: it strips all listeners from a ValueAnimator,
 * then cancels an AnimatorSet.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator

class AnimationEndCleanup(private val animator: ValueAnimator, private val set: AnimatorSet) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // Done before cancel(), since cancelling would otherwise still fire this animator's end
        // listeners.
        animator.removeAllListeners()
        set.cancel()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
