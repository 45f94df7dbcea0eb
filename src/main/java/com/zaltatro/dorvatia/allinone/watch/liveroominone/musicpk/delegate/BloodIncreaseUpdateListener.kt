/*
 * Drives the heart-breath image of a PK round delegate from an integer animator, loading one
 * numbered skin drawable per frame.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.ValueAnimator
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import java.util.Locale

/**
 * 加血的时候播放的动画
 */
internal class BloodIncreaseUpdateListener(
    private val skinResourceManager: SkinResourceManager,
    private val delegate: PkRoundDelegate,
    private val view: ImageView?,
    private val flag: Boolean
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        try {
            val index = animation.animatedValue as Int
            // Only frames 1 to 7 load a drawable, so value 4 uses suffix _4. Other values, no
            // heartBreathView or a null drawable change nothing, and exceptions such as a non-Int
            // animated value are swallowed.
            if (index in 1..7 && delegate.heartBreathView != null) {
                val realKey = String.format(Locale.US, "fa_music_pk_blood_increate_%d", index)
                val drawable = skinResourceManager.getDrawable(realKey)
                if (drawable != null) {
                    delegate.heartBreathView?.setImageDrawable(drawable)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
