/*
 * Puts the fly icon back into a neutral state and hides it when an animator fires. The icon is
 * given full opacity and no translation, then made INVISIBLE.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

internal class HideFlyImageAfterAnimationAction(val kitIconFly: ImageView?, val delegate: MusicPkKitDelegate, val kitIconFlyRootView: FrameLayout, val bitmap: Bitmap, val delayTime: Long, val flyAnimatorSet: AnimatorSet, val callBack: AnimatorListenerAdapter?) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (delegate.isActivityUnavailable) {
            return
        }
        kitIconFly?.alpha = (1.0f)
        kitIconFly?.translationX = (0f)
        kitIconFly?.translationY = (0f)
        // INVISIBLE keeps the icon's layout space, unlike GONE. The reset above leaves it at its
        // origin fully opaque, so translationY 80 becomes 0 and alpha 0.5 becomes 1.
        kitIconFly?.visibility = (View.INVISIBLE)
    }
}
