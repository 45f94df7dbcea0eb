/*
 * A do-nothing animator callback object; invoking it ignores the animator it is given.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

/**
 * EmtpyAction for Animator
 */
internal object EmptyAnimatorListener : Function1<android.animation.Animator, Unit> {

    override fun invoke(animator: android.animation.Animator) {
    }
}
