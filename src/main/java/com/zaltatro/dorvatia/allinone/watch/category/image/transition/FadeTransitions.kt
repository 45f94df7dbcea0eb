/*
 * Hands out a cached fade factory with a 500 duration, and the 25 ms load time below which
 * ImageRequestBuilder skips fades.
 */
package com.zaltatro.dorvatia.allinone.watch.category.image.transition

import android.graphics.drawable.Drawable

object FadeTransitions {

    private var cachedFadeFactory: FadeTransitionFactory? = null

    @JvmStatic
    fun getFadeFactory(): TransitionFactory<Drawable> {
        return cachedFadeFactory ?: FadeTransitionFactory(500).also {
            cachedFadeFactory = it
        }
    }

    @JvmStatic
    fun getDefaultDuration(): Long {
        return 25L
    }
}
