package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import android.animation.ValueAnimator
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

class LikeAnimationUpdateListener(
    private val maxFrame: Int,
    private val skinManager: SkinResourceManager,
    private val animator: ValueAnimator,
    private val controller: MvpPrizeDelegate
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        try {
            if (animation == null) {
                return
            }
            val frameIndex = animation.getAnimatedValue() as Int
            if (frameIndex < 0 || maxFrame < frameIndex) {
                return
            }
            val frameName = String.format("fa_castle_pk_prize_like_%02d", frameIndex)
            val drawable = skinManager.getDrawable(frameName)
            if (drawable != null) {
                val boxView = controller.getBoxView()
                if (boxView != null) {
                    boxView.setImageDrawable(drawable)
                }
            }
        } catch (e: Exception) {
        }
    }
}
