/*
 * Widens the boss text view to a fixed pixel width when an animator callback fires, posting the
 * change to the view's queue. Because an instance is a function of Animator, it can be passed
 * straight to any animator listener slot.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import java.util.LinkedList

internal class BossTextExpandAction(val textWidht: Int, val delegate: MusicPkKitDelegate, val logoUrl: String, val bossLogo: ImageView?, val priceView: MarqueeTextView?, val kitBossRootView: View?, val bossTextView: TextView?, val animatorSet: AnimatorSet, val bossList: LinkedList<*>, val rootView: View?) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // Once the activity is gone, the views must not be touched, so no width change is queued.
        if (delegate.isActivityUnavailable) {
            return
        }
        // Applies the target width on the next pass of the UI loop
        bossTextView?.post(object : Runnable {
            override fun run() {
                bossTextView?.layoutParams?.apply {
                    width = (textWidht)
                    // Writing the params back makes the view request a new layout. For example, a
                    // textWidht of 240 lays the view out 240 px wide.
                    bossTextView?.layoutParams = (this)
                    AppLog.isLoggable()
                }
            }
        })
    }
}
