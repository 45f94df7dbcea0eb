/*
 * Makes the fly icon visible at its untranslated position when an animator fires. Nothing is
 * touched once the delegate reports the activity unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

internal class ShowFlyImageAction(val kitIconFly: ImageView?, val delegate: MusicPkKitDelegate, val kitIconFlyRootView: FrameLayout, val bitmap: Bitmap, val delayTime: Long, val flyAnimatorSet: AnimatorSet, val callBack: AnimatorListenerAdapter?) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (delegate.isActivityUnavailable) {
            return
        }
        kitIconFly?.visibility = (View.VISIBLE)
        kitIconFly?.translationX = (0f)
        // Only visibility and translation are set, so alpha keeps whatever value it already had,
        // for example from an earlier fade.
        kitIconFly?.translationY = (0f)
    }
}
