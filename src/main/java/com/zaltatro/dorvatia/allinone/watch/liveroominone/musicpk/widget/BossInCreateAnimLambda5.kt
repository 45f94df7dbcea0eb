/*
 * Shows the third boss logo and then applies the shared left margin to it through
 * ChoiceQuestionView.setLeftMargin, the same steps BossInCreateAnimLambda2 takes for the second
 * logo.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

internal class BossInCreateAnimLambda5(
    val marginLeft: Ref.IntRef,
    val questionView: ChoiceQuestionView,
    val secondBossLogo: ImageView?,
    val iconRootView: RelativeLayout?,
    val newBossLogo: ImageView?,
    val thirdBossLogo: ImageView?,
    val removeLogo: ImageView?
) : (Animator?) -> Unit {

    override fun invoke(animator: Animator?) {
        val imageView = thirdBossLogo
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE)
        }
        // Runs after the visibility change, even when thirdBossLogo is null; marginLeft.element is
        // read as it stands when the callback runs.
        ChoiceQuestionView.setLeftMargin(questionView, thirdBossLogo, marginLeft.element)
    }
}
