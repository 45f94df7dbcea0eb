/*
 * A single shared animator callback that ignores its argument and does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator

internal object NoopAnimatorAction: (Animator) -> Unit {
    override fun invoke(animator: Animator) {}
}
