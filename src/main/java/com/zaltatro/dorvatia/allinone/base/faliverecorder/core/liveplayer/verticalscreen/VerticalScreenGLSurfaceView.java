/*
 * Sets up a GLES 2 surface that draws only when asked, with a VerticalScreenRender built for it
 * here, and offers each touch to a gesture detector set by the owner before the view's own
 * handling.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GL view of the vertical-screen studio: owns its VerticalScreenRender (the camera renderer) and
 * hands touches to the gesture detector its owner sets.
 */
public class VerticalScreenGLSurfaceView extends GLSurfaceView {
    private final VerticalScreenRender mRender;
    private GestureDetector mGestureDetector;

    public VerticalScreenGLSurfaceView(Context context) {
        this(context, null);
    }

    public VerticalScreenGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This has to come before setRenderer, because GLSurfaceView takes the context version
        // when the renderer is set.
        setEGLContextClientVersion(2);
        mRender = new VerticalScreenRender(context, this);
        setRenderer(mRender);
        // Frames are drawn only on requestRender, which the renderer calls for each new camera
        // frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public VerticalScreenRender getCameraRenderer() {
        return mRender;
    }

    public void setSurfaceViewTransparent(boolean transparent) {
        if (transparent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // Places the surface above other media surfaces, so the translucent picture shows over
            // them.
            setZOrderMediaOverlay(true);
        } else {
            getHolder().setFormat(PixelFormat.OPAQUE);
        }
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the detector consumes goes no further; with no detector set, the view handles
        // every event itself.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
