/*
 * Shows only the third boss logo when the animator callback fires. Unlike BossInCreateAnimLambda5,
 * it sets no left margin, so the logo keeps whatever position its layout already gives it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

internal class BossInCreateAnimLambda4(
    val marginLeft: Ref.IntRef,
    val questionView: ChoiceQuestionView,
    val secondBossLogo: ImageView?,
    val iconRootView: RelativeLayout?,
    val newBossLogo: ImageView?,
    val thirdBossLogo: ImageView?,
    val removeLogo: ImageView?
) : (Animator?) -> Unit {

    /**
     * If thirdBossLogo is null, nothing changes.
     */
    override fun invoke(animator: Animator?) {
        val imageView = thirdBossLogo
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE)
        }
    }
}
