/*
 * Per-frame callback that maps the animator's current integer to a skin drawable named
 * fx_music_pk_prop_light_1 through _4 and shows it on the delegate's lightBombImage.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.ValueAnimator
import java.util.Locale
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

internal class LightFrameUpdateListener(
    private val skinManager: SkinResourceManager,
    private val runnable: LightFrameAnimRunnable
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        try {
            val index = animation.animatedValue as Int
            // Values outside 1..4 or a missing image view skip the frame; for example, value 3
            // loads fx_music_pk_prop_light_3.
            if (index in 1..4 && delegate.lightBombImage != null) {
                val assetName = String.format(Locale.US, "fx_music_pk_prop_light_%d", index)
                val drawable = skinManager.getDrawable(assetName)
                // A null lookup keeps the previous frame on screen.
                if (drawable != null) {
                    delegate.lightBombImage?.setImageDrawable(drawable)
                }
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    private val delegate: MusicQuestionCardDelegate get() = runnable.delegate
}
