/*
 * Returns the boss text view to a blank starting state when an animator fires: visible, with empty
 * text and zero width. The changes are applied at once rather than posted.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import java.util.LinkedList

internal class BossTextResetAction(val textWidht: Int, val delegate: MusicPkKitDelegate, val logoUrl: String, val bossLogo: ImageView?, val priceView: MarqueeTextView?, val kitBossRootView: View?, val bossTextView: TextView?, val animatorSet: AnimatorSet, val bossList: LinkedList<*>, val rootView: View?) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // Nothing is changed when the delegate reports the activity unavailable.
        if (delegate.isActivityUnavailable) {
            return
        }
        bossTextView?.visibility = (View.VISIBLE)
        bossTextView?.text = ("")
        bossTextView?.layoutParams?.apply {
            width = (0)
            // Writing the params back forces a relayout, so the zero width takes effect and the
            // view collapses to nothing while staying VISIBLE.
            bossTextView?.layoutParams = (this)
        }
    }
}
