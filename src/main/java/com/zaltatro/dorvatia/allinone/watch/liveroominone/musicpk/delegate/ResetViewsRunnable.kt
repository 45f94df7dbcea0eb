/*
 * Returns the card's views to their starting state: helper mask and avatar invisible, hint panel
 * shown, and prop layout gone and reset to full alpha and scale. It then posts the logo slide-in
 * on the delegate's handler 50 ms later.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.view.View

internal class ResetViewsRunnable(
    val delegate: MusicQuestionCardDelegate
) : Runnable {
    override fun run() {
        delegate.helperMask?.visibility = View.INVISIBLE
        delegate.helperAvatar?.visibility = View.INVISIBLE
        delegate.hintPanel?.visibility = View.VISIBLE
        delegate.propLayout?.visibility = View.GONE
        delegate.bombInfoLayout?.alpha = 1.0f
        delegate.countdownView?.alpha = 1.0f
        delegate.propLayout?.alpha = 1.0f
        delegate.propLayout?.setScaleX(1.0f)
        delegate.propLayout?.setScaleY(1.0f)

        delegate.handler.postDelayed(LogoTranslateRunnable(this), 50L)
    }
}
