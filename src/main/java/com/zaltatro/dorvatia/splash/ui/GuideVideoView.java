package com.zaltatro.dorvatia.splash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The guide video's view. VideoGuideActivity sizes it itself (to cover the screen, keeping the
 * video's aspect), so it measures to the size its layout gives it instead of fitting the video
 * inside as VideoView does.
 */
public class GuideVideoView extends VideoView {

    public GuideVideoView(Context context) {
        super(context);
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
