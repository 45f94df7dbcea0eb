package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.FrameAnimationBuilder;

/**
 * An ImageView that plays frame animations through its own FrameAnimation, set up by a
 * FrameAnimationBuilder. The animation is released when the view leaves the window.
 */
public class FrameAnimationImageView extends ImageView {

    private FrameAnimation animation;

    public FrameAnimationImageView(Context context) {
        super(context);
    }

    public FrameAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets up the view's animation with the builder's settings; a later call replaces them. */
    public void setAnimationBuilder(FrameAnimationBuilder builder) {
        if (animation == null) {
            animation = new FrameAnimation(getContext());
            animation.setImageView(this);
        }
        animation.setOptions(builder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.releaseAnimation();
            animation = null;
        }
    }
}
