package com.zaltatro.dorvatia.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * An animator listener set up with lambdas: each setter keeps one action for its event and a later
 * call replaces it. Events without an action pass by.
 */
class AnimatorListener : AnimatorListenerAdapter() {
    private var onStart: (() -> Unit)? = null
    private var onEnd: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    fun setOnAnimationStart(action: () -> Unit) {
        onStart = action
    }

    fun setOnAnimationEnd(action: () -> Unit) {
        onEnd = action
    }

    fun setOnAnimationCancel(action: () -> Unit) {
        onCancel = action
    }

    override fun onAnimationStart(animation: Animator) {
        onStart?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel?.invoke()
    }
}
