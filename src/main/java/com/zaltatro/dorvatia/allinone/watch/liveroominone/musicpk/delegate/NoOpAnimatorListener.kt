/*
 * Animator callback that does nothing, for places that need a listener without effects.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator

internal object NoOpAnimatorListener : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // Empty
    }
}
