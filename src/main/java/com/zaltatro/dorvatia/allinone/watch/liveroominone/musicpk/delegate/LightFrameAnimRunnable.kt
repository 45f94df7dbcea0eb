/*
 * Builds and starts a 280 ms linear integer animator stepping from 1 to 4 and stores it on the
 * delegate as frameAnimator; its update listener swaps light frames and its lifecycle listener
 * shows and hides the image.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

internal class LightFrameAnimRunnable(
    val delegate: MusicQuestionCardDelegate
) : Runnable {
    override fun run() {
        val skinManager = SkinResourceManager.getInstance(delegate.context)

        delegate.frameAnimator = ValueAnimator.ofInt(1, 4)
        delegate.frameAnimator?.duration = 280L
        delegate.frameAnimator?.interpolator = LinearInterpolator()
        delegate.frameAnimator?.addUpdateListener(LightFrameUpdateListener(skinManager, this))
        // This clears only lifecycle listeners, so the update listener added above stays attached.
        delegate.frameAnimator?.removeAllListeners()
        delegate.frameAnimator?.addListener(LightFrameAnimListener(this))
        delegate.frameAnimator?.start()
    }
}
