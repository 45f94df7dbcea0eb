/*
 * Plays the blood-reduce effect from an integer animator: each frame puts a numbered skin drawable
 * into the delegate's heart view, and later frames also show a background on the given view.
 * Exceptions during an update, including a non-Int animated value, are swallowed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.res.R
import java.util.Locale

/**
 * 播放减血的时候的动画
 */
internal class BloodReduceUpdateListener(
    private val skinResourceManager: SkinResourceManager,
    private val delegate: PkRoundDelegate,
    private val flag1: Boolean,
    private val view: ImageView?,
    private val flag2: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        try {
            val index = animation.animatedValue as Int
            // Frames 0 to 12 map to fa_music_pk_blood_reduce_0 through _12. Other values, or no
            // heartView, leave everything unchanged.
            if (index in 0..12 && delegate.heartView != null) {
                // From frame 3 on, the background is set and shown on every update; frames 0 to 2
                // change only the heart.
                if (index >= 3) {
                    view?.setImageResource(R.drawable.fa_music_pk_blood_reduce_bg_transition)
                    view?.visibility = View.VISIBLE
                }
                val realKey = String.format(Locale.US, "fa_music_pk_blood_reduce_%d", index)
                val drawable = skinResourceManager.getDrawable(realKey)
                if (drawable != null) {
                    // Scaling happens only when the drawable exists, so a missing drawable keeps
                    // the old image and scale.
                    delegate.heartView?.scaleX = 1.5f
                    delegate.heartView?.scaleY = 1.2f
                    delegate.heartView?.setImageDrawable(drawable)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
