/*
 * Finds an Animatable on the image drawable, or failing that on the background, and starts or
 * stops it on request. isRunning is checked first, so a repeat call does nothing. Because the
 * drawable is looked up on every call, a drawable swapped in later is the one controlled;
 * detaching from the window stops it.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that plays its animated drawable (a frame animation, GIF or WebP): play() or start()
 * runs it, stopAnimation() stops it. It stops when the view leaves the window.
 */
public class FrameAnimationView extends ImageView {

    public FrameAnimationView(Context context) {
        super(context);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image drawable is preferred to the background; this returns null when neither is
     * Animatable, and play and stopAnimation then do nothing.
     */
    private Animatable animatable() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            return (Animatable) drawable;
        }
        Drawable background = getBackground();
        return background instanceof Animatable ? (Animatable) background : null;
    }

    public void play() {
        Animatable animatable = animatable();
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    public void start() {
        play();
    }

    public void stopAnimation() {
        Animatable animatable = animatable();
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the animation from running on after the view has left the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
