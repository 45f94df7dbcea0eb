/*
 * Chooses the transition for a result: a cross-fade of the configured length for the first
 * resource, otherwise one that sets the drawable at once.
 */
package com.zaltatro.dorvatia.allinone.watch.category.image.transition

import android.graphics.drawable.Drawable

/**
 * Drawable消浅显动画
 */
class FadeTransitionFactory(private val duration: Int) : TransitionFactory<Drawable> {

    companion object

    // 默认动画执行时长
    private var defaultDuration = 200

    override fun create(isFirstResource: Boolean): Transition2<Drawable> {
        return if (isFirstResource)
            CrossFadeTransition(duration)
        else NoTransition()
    }

    /**
     * 无动画
     */
    private class NoTransition : Transition2<Drawable> {

        /**
         * Returns false because nothing was animated, even though the drawable was set.
         */
        override fun transition(data: Drawable?, callback: Transition2.Callback2?): Boolean {
            callback?.setDrawable(data)
            return false
        }
    }
}
