/*
 * Handles the normal end of the fly icon animation in three steps. It passes the icon and the
 * delegate's flyRootLayout to postViewToGroup, forwards the end to the optional listener, then
 * unregisters the fly animator set.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView

internal class FlyEndAction(val kitIconFly: ImageView?, val delegate: MusicPkKitDelegate, val kitIconFlyRootView: FrameLayout, val bitmap: Bitmap, val delayTime: Long, val flyAnimatorSet: AnimatorSet, val callBack: AnimatorListenerAdapter?) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (delegate.isActivityUnavailable) {
            // When the activity is unavailable, none of the three steps run, so the listener hears
            // nothing.
            return
        }
        delegate.postViewToGroup(delegate.flyRootLayout, kitIconFly)
        // The finished animator is passed on unchanged, and a null callBack is skipped.
        callBack?.onAnimationEnd(animator)
        delegate.unregisterAnimatorSet(flyAnimatorSet)
    }
}
