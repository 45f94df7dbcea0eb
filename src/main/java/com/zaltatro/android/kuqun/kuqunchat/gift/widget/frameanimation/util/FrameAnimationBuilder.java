/*
 * Collects frame-animation settings through chained setters and copies them onto a FrameAnimation
 * in applyTo. Because the defaults are a repeat count of -1 and a frame duration of 0,
 * setRepeatCount with a value of 0 or more and a non-zero setFrameDuration must both be called
 * before applyTo will apply anything.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.FrameAnimation;

public class FrameAnimationBuilder {

    private boolean autoStart = true;
    private BaseFrameAnimation.Listener listener;
    private float frameDuration = 0;
    private int repeatCount = -1;
    private BaseFrameAnimation.RepeatMode repeatMode = BaseFrameAnimation.RepeatMode.ONCE;
    private BaseFrameAnimation.ScaleType scaleType;
    private int width, height;

    public FrameAnimationBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FrameAnimationBuilder setRepeatMode(BaseFrameAnimation.RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public FrameAnimationBuilder setScaleType(BaseFrameAnimation.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FrameAnimationBuilder setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public FrameAnimationBuilder setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
        return this;
    }

    public boolean applyTo(FrameAnimation animation) {
        // Returns false and leaves the animation untouched when either required setting is
        // missing.
        if (repeatCount < 0 || frameDuration == 0) {
            return false;
        }
        // The frame size is only pushed when both dimensions are positive, so a partial size keeps
        // the animation's own.
        if (width > 0 && height > 0) {
            animation.setFrameParams(width, height);
        }
        animation.setRepeatMode(repeatMode);
        animation.setMinInterval(frameDuration);
        animation.setListener(listener);
        animation.setScaleType(scaleType);
        animation.setAutoStart(autoStart);
        animation.setStartWhat(repeatCount);
        return true;
    }

}
