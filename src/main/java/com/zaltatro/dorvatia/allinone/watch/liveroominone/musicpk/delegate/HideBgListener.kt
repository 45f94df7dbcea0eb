/*
 * Animator callback that hides a choice background view and resets it to the normal choice
 * background resource, doing nothing once the delegate reports its activity unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.zaltatro.dorvatia.allinone.AppResources
import kotlin.jvm.internal.Ref

internal class HideBgListener(
    private val viewBg: View?,
    private val keepAnim: Ref.ObjectRef<ValueAnimator?>,
    private val delegate: MusicQuestionCardDelegate,
    private val delay: Long,
    private val type: Int
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        if (this.delegate.isActivityUnavailable()) {
            return
        }
        // Both steps use null-safe calls, so a null viewBg makes the callback a no-op.
        this.viewBg?.visibility = View.GONE
        this.viewBg?.setBackgroundResource(AppResources.ColorIds.fa_music_pk_choice_bg_normal)
    }
}
