/*
 * When the animator fires, shows the second boss logo and the icon container, and makes the new
 * boss logo visible but with alpha 0, so it is laid out and drawn yet shows nothing until its
 * alpha is set higher.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

internal class BossInCreateAnimLambda1(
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
        val relativeLayout = iconRootView
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE)
        }
        val imageView2 = newBossLogo
        if (imageView2 != null) {
            imageView2.setVisibility(View.VISIBLE)
        }
        // Alpha is set after visibility, and both steps null-check the same newBossLogo field, so
        // a null logo skips both.
        val imageView3 = newBossLogo
        if (imageView3 != null) {
            imageView3.setAlpha(0.0f)
        }
    }
}
