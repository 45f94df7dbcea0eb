/*
 * Sets a progress bar straight to its target value when an animator fires.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.widget.ProgressBar

internal class ProgressStepAction(val progressBar: ProgressBar, val delegate: MusicPkKitDelegate, val fromProgress: Int, val toProgress: Int) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (delegate.isActivityUnavailable) {
            return
        }
        // Jumps directly to toProgress, so the bar shows 70 whether it stood at 30 or 90.
        // ProgressBar clamps values above its max.
        progressBar.progress = (toProgress)
    }
}
