/*
 * A do-nothing animator callback for places that need a function but no action.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator

/**
 * EmtpyAction for Animator
 */
internal object EmptyAnimatorAction : Function1<Animator, Unit> {
    override fun invoke(animator: Animator) {
    }
}
