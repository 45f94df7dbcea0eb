/*
 * Hides the logo being removed when the animator callback fires, and does nothing if removeLogo is
 * null. BossInCreateAnimLambda10 takes the same set of views plus an AnimatorSet and passes
 * removeLogo on to ChoiceQuestionView.postView.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

internal class BossInCreateAnimLambda9(
    val animSet: AnimatorSet,
    val questionView: ChoiceQuestionView,
    val secondBossLogo: ImageView?,
    val iconRootView: RelativeLayout?,
    val newBossLogo: ImageView?,
    val thirdBossLogo: ImageView?,
    val removeLogo: ImageView?
) : (Animator?) -> Unit {

    override fun invoke(animator: Animator?) {
        val imageView = removeLogo
        if (imageView != null) {
            // INVISIBLE: removeLogo is hidden but keeps its layout space.
            imageView.setVisibility(View.INVISIBLE)
        }
    }
}
