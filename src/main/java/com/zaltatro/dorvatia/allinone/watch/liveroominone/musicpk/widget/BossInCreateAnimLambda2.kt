/*
 * Shows the second boss logo, then passes it with the current left margin to
 * ChoiceQuestionView.setLeftMargin.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

internal class BossInCreateAnimLambda2(
    val marginLeft: Ref.IntRef,
    val questionView: ChoiceQuestionView,
    val secondBossLogo: ImageView?,
    val iconRootView: RelativeLayout?,
    val newBossLogo: ImageView?,
    val thirdBossLogo: ImageView?,
    val removeLogo: ImageView?
) : (Animator?) -> Unit {

    override fun invoke(animator: Animator?) {
        val imageView = secondBossLogo
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE)
        }
        // marginLeft is a shared Ref.IntRef, so element is read when the callback runs and sees
        // any value stored after construction; a null logo is still passed on.
        ChoiceQuestionView.setLeftMargin(questionView, secondBossLogo, marginLeft.element)
    }
}
