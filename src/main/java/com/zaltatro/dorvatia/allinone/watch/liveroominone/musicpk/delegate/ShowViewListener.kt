/*
 * Start callback for the mask slide: it makes the helper mask visible when that animator starts,
 * unless the delegate's activity is unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.view.View

internal class ShowViewListener(
    private val translate: LogoTranslateRunnable
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (translate.resetRunnable.delegate.isActivityUnavailable()) {
            return
        }
        translate.resetRunnable.delegate.helperMask?.visibility = View.VISIBLE
    }
}
