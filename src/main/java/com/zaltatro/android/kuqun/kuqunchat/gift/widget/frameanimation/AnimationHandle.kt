/*
 * Gives callers a narrow handle whose only action forwards release to the wrapped FrameAnimation.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation

class AnimationHandle(private val animation: FrameAnimation) {
    private var active: Boolean = true

    /**
     * 释放动画资源
     */
    fun releaseAnimation() {
        animation.releaseAnimation()
    }
}
