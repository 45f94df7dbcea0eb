/*
 * Places the helper avatar and mask at a computed horizontal offset, then animates both back to
 * zero. The avatar fades in over 250 ms and then slides for 650 ms, while the mask slides for 200
 * ms after a 700 ms delay, so both finish together at 900 ms. Start listeners make each view
 * visible as its animation begins. The set and the mask animator are kept on the delegate as
 * resetSet and resetAnimator.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

internal class LogoTranslateRunnable(
    val resetRunnable: ResetViewsRunnable
) : Runnable {
    override fun run() {
        val delegate = resetRunnable.delegate
        val targetXPx = DisplayUtils.dip2px(delegate.context, 139.0f)
        val maskTargetWidth = DisplayUtils.dip2px(delegate.context, 137.0f)
        val currentWidth = delegate.helperMask?.measuredWidth!!

        // The offset is the 139 dp target minus half of how far the mask's measured width falls
        // short of 137 dp; for example, 417 px, 411 px and a measured 301 px give 417 - 55 = 362.
        val translationX = targetXPx - ((maskTargetWidth - currentWidth) / 2)

        if (AppLog.isLoggable()) {
            AppLog.debug(delegate.logTag, "translationX:$translationX , measuredWidth \uff1a ${delegate.helperMask?.measuredWidth} , width :${DisplayUtils.dip2px(delegate.context, 175.0f)}")
        }

        delegate.helperAvatar?.translationX = translationX.toFloat()
        delegate.helperMask?.translationX = translationX.toFloat()

        val showLogoAlphaAnim = ObjectAnimator.ofFloat(delegate.helperAvatar!!, "alpha", 0.0f, 1.0f)
        showLogoAlphaAnim.duration = 250L

        val showLogoAnim = ObjectAnimator.ofFloat(delegate.helperAvatar!!, "translationX", translationX.toFloat(), 0.0f)
        showLogoAnim.duration = 650L

        delegate.resetAnimator = ObjectAnimator.ofFloat(delegate.helperMask!!, "translationX", translationX.toFloat(), 0.0f)
        delegate.resetSet = AnimatorSet()
        // play(...).after(...) starts the slide only once the fade has ended.
        delegate.resetSet?.play(showLogoAnim)?.after(showLogoAlphaAnim)
        delegate.resetSet?.removeAllListeners()
        delegate.resetSet?.addListener(object : AnimatorListenerAdapter() { override fun onAnimationStart(animation: Animator) = ShowLogoListener(this@LogoTranslateRunnable)(animation) })

        delegate.resetAnimator?.startDelay = 700L
        delegate.resetAnimator?.duration = 200L
        delegate.resetAnimator?.removeAllListeners()
        delegate.resetAnimator?.addListener(object : AnimatorListenerAdapter() { override fun onAnimationStart(animation: Animator) = ShowViewListener(this@LogoTranslateRunnable)(animation) })

        delegate.resetSet?.start()
        delegate.resetAnimator?.start()
    }
}
