package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Animator callback that shows the answer view when it fires. The ref is read at call time, so
 * whatever view it holds then is the one shown.
 */
internal class ShowAnswerListener(
    private val answerTv: Ref.ObjectRef<View?>,
    private val animSetList: MutableList<AnimatorSet>,
    private val delegate: MusicQuestionCardDelegate
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // Once the activity is unusable, views are left alone. An empty ref does nothing.
        if (this.delegate.isActivityUnavailable()) {
            return
        }
        this.answerTv.element?.visibility = View.VISIBLE
    }
}
