/*
 * Animator callback that hides the season info layout, calls the optional listener's end handler
 * without an animator, and moves both side info layouts back to zero offset.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.RelativeLayout

/**
 * 隐藏季度信息的操作
 */
internal class HideSeasonInfoAction(
    private val seasonInfoLayout: RelativeLayout?,
    private val roundView: MusicPkRoundView,
    private val callBack: AnimatorListenerAdapter?
) : Function1<Animator, Unit> {

    override fun invoke(anim: Animator) {
        // Nothing is touched once the activity is unavailable, so the layouts keep their current
        // offsets.
        if (roundView.isActivityUnavailable()) {
            return
        }
        seasonInfoLayout?.visibility = View.INVISIBLE
        callBack?.onAnimationEnd(null)
        roundView.leftInfoLayout?.translationX = 0f
        roundView.leftInfoLayout?.translationY = 0f
        roundView.rightInfoLayout?.translationX = 0f
        roundView.rightInfoLayout?.translationY = 0f
    }
}
