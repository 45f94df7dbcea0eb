/*
 * Animator callback that makes the season info layout visible, as the counterpart of the hide
 * action. It does nothing while the round view reports its activity unavailable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.RelativeLayout

/**
 * 显示季度信息的操作
 */
internal class ShowSeasonInfoAction(
    private val seasonInfoLayout: RelativeLayout?,
    private val roundView: MusicPkRoundView,
    private val callBack: AnimatorListenerAdapter?
) : Function1<Animator, Unit> {

    override fun invoke(anim: Animator) {
        if (roundView.isActivityUnavailable()) {
            return
        }
        seasonInfoLayout?.visibility = View.VISIBLE
    }
}
