/*
 * When the animator fires, calls two static helpers on ChoiceQuestionView in a fixed order: first
 * refreshBurstLightCount, then postView with the icon container and the logo being removed. The
 * nullable views are passed on without a null check here.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.widget.ImageView
import android.widget.RelativeLayout

internal class BossInCreateAnimLambda10(
    val animSet: AnimatorSet,
    val questionView: ChoiceQuestionView,
    val secondBossLogo: ImageView?,
    val iconRootView: RelativeLayout?,
    val newBossLogo: ImageView?,
    val thirdBossLogo: ImageView?,
    val removeLogo: ImageView?
) : (Animator?) -> Unit {

    override fun invoke(animator: Animator?) {
        ChoiceQuestionView.refreshBurstLightCount(questionView)
        ChoiceQuestionView.postView(questionView, iconRootView, removeLogo)
    }
}
