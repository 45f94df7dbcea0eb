/*
 * Gives frame animations a surface that each constructor sets up through init to lie over the
 * window's other views and keep transparent pixels, so what a frame leaves clear shows the views
 * beneath.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A transparent surface that a FrameAnimation draws its frames on, above the views below it.
 */
public class FrameAnimationSurfaceView extends SurfaceView {

    public FrameAnimationSurfaceView(Context context) {
        super(context);
        init();
    }

    public FrameAnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameAnimationSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setZOrderOnTop(true);
        // Without TRANSLUCENT the surface would be opaque and hide the views below it.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
}
