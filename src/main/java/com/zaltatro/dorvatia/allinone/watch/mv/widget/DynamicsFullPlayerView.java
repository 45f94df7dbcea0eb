package com.zaltatro.dorvatia.allinone.watch.mv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.playermanager.GiftController;

/**
 * The full-screen player view of a short video or a dynamic's video. Scale mode 1 fits the video
 * (of the size given by setVideoSize) into the view with its aspect ratio kept; mode 2 fills the
 * whole view. A landscape video's view spans the width and is as high as the video's aspect ratio
 * asks, within the height it is given.
 */
public class DynamicsFullPlayerView extends GiftController {

    public static final int SCALE_MODE_FIT = 1;
    public static final int SCALE_MODE_FILL = 2;

    private int scaleMode = SCALE_MODE_FILL;
    private boolean landscape;

    public DynamicsFullPlayerView(Context context) {
        super(context);
    }

    public DynamicsFullPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicsFullPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLandscape(boolean landscape) {
        if (this.landscape != landscape) {
            this.landscape = landscape;
            requestLayout();
        }
    }

    /** The same as {@link #setLandscape(boolean)}. */
    public void setHorizontal(boolean horizontal) {
        setLandscape(horizontal);
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
        if (mode == SCALE_MODE_FILL) {
            setTransform(null);
        } else if (videoWidth > 0 && videoHeight > 0) {
            adjustVideoSize(videoWidth, videoHeight, videoRotation);
        }
    }

    /** The same as {@link #setScaleMode(int)}. */
    public void setDisplayMode(int mode) {
        setScaleMode(mode);
    }

    public void setVideoSize(float width, float height) {
        setVideoSize((int) width, (int) height);
        if (landscape) {
            requestLayout();
        }
    }

    @Override
    protected void adjustVideoSize(int width, int height, int rotation) {
        if (scaleMode == SCALE_MODE_FILL) {
            videoWidth = width;
            videoHeight = height;
            videoRotation = rotation;
            setTransform(null);
            return;
        }
        super.adjustVideoSize(width, height, rotation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!landscape || videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((long) width * videoHeight / videoWidth);
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
