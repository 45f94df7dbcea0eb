/*
 * Animator callback that shows a choice background view and sets the correct-answer background
 * drawable on it, skipping the work once the delegate reports its activity unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.zaltatro.dorvatia.allinone.AppResources
import kotlin.jvm.internal.Ref

internal class ShowBgHighlightListener(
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
        // A null viewBg leaves both steps as no-ops.
        this.viewBg?.visibility = View.VISIBLE
        this.viewBg?.setBackgroundResource(AppResources.drawable.fa_music_pk_choice_bg_correct)
    }
}
