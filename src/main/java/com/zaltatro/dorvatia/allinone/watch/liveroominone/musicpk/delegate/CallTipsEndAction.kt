/*
 * Finishes a call tips animation by handing the child view and root layout to the delegate's
 * postViewToGroup. It then unregisters the animator set from the delegate.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSendCallMsg

internal class CallTipsEndAction(val changeAnim: AnimatorSet, val childView: View?, val rootView: RelativeLayout, val sCallMsg: MusicPkSendCallMsg, val delegate: MusicPkKitDelegate): (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (delegate.isActivityUnavailable) {
            // An unavailable activity stops both steps, so the set also stays registered.
            return
        }
        // A null child view skips the hand-off, but the set is still unregistered.
        childView?.let { delegate.postViewToGroup(rootView, it) }
        delegate.unregisterAnimatorSet(changeAnim)
    }
}
