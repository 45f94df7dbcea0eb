/*
 * Lifecycle listener for the light frame animation: it shows the delegate's lightBombImage when
 * the animator starts and, at the end, clears its bitmap and hides it, skipping both while the
 * activity is unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.view.View
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils

internal class LightFrameAnimListener(
    private val runnable: LightFrameAnimRunnable
) : AnimUtils.SimpleAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        if (delegate.isActivityUnavailable()) {
            return
        }
        delegate.lightBombImage?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (delegate.isActivityUnavailable()) {
            return
        }
        // Clearing the image drops the last frame drawable before the view is hidden.
        delegate.lightBombImage?.setImageBitmap(null)
        delegate.lightBombImage?.visibility = View.GONE
    }

    private val delegate: MusicQuestionCardDelegate get() = runnable.delegate
}
