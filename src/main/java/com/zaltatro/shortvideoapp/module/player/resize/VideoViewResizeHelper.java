/*
 * Sizes a view so a video of the given dimensions sits in a container under one of four numbered
 * scaling modes, then writes the size into the view's layout params and requests layout. resize
 * keeps its last inputs in fields and returns early when called again with the same numbers; the
 * computed size stays in mViewWidth and mViewHeight between calls.
 */
package com.zaltatro.shortvideoapp.module.player.resize;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

public class VideoViewResizeHelper
{
    private String tag = "VideoViewResizeHelper";
    private int mContainerHeight;
    private int mContainerWidth;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mViewHeight;
    private int mViewWidth;
    private int mode;

    public void resize(View view, int mode, int containerWidth, int containerHeight, int videoWidth, int videoHeight)
    {
        // Only the numbers are compared, not the view, so a different view passed with identical
        // inputs is left untouched.
        if ((mode == this.mode) && (this.mContainerWidth == containerWidth) && (this.mContainerHeight == containerHeight) && (this.mVideoWidth == videoWidth) && (this.mVideoHeight == videoHeight)) {
            return;
        }
        this.mode = mode;
        this.mContainerWidth = containerWidth;
        this.mContainerHeight = containerHeight;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        float width = containerWidth;
        float height = containerHeight;
        float containerRatio = width / height;
        // Ratios are width over height: a 1080x1920 container gives 0.5625 and a 1920x1080 video
        // about 1.778.
        float videoRatio = (float) videoWidth / videoHeight;
        float fitHeight = width / videoRatio;
        if (mode != 1)
        {
            if (mode != 2)
            {
                // With a mode outside 1 to 4 no branch assigns, so the size left by the previous
                // call (0x0 on the first) is applied.
                if (mode != 3)
                {
                    // Mode 4 fits the video, but fills the container when less than a fifth of it would stay empty
                    if (mode == 4) {
                        if (videoRatio > containerRatio)
                        {
                            this.mViewWidth = containerWidth;
                            this.mViewHeight = ((int)(width / videoRatio));
                            // Example: a 1080x1800 video in a 1080x1920 container fits at
                            // 1080x1800, leaving 120 px, under 384, so it becomes 1920 high and
                            // 1152 wide, cropping the sides.
                            if (containerHeight - this.mViewHeight < height / 5.0F)
                            {
                                this.mViewHeight = containerHeight;
                                this.mViewWidth = ((int)(height * videoRatio));
                            }
                        }
                        else
                        {
                            this.mViewHeight = containerHeight;
                            this.mViewWidth = ((int)(videoRatio * height));
                            if (containerWidth - this.mViewWidth < width / 5.0F)
                            {
                                this.mViewWidth = containerWidth;
                                this.mViewHeight = ((int)(width / videoRatio));
                            }
                        }
                    }
                }
                else
                {
                    // Mode 3 always takes the container width and derives the height, whatever the
                    // container height.
                    this.mViewWidth = containerWidth;
                    this.mViewHeight = ((int)fitHeight);
                }
            }
            else if (videoRatio > containerRatio)
            {
                this.mViewHeight = containerHeight;
                this.mViewWidth = ((int)(videoRatio * height));
            }
            else
            {
                this.mViewHeight = ((int)(width / videoRatio));
                this.mViewWidth = containerWidth;
            }
        }
        else if (videoRatio > containerRatio)
        {
            this.mViewWidth = containerWidth;
            this.mViewHeight = ((int)(width / videoRatio));
        }
        else
        {
            this.mViewHeight = containerHeight;
            this.mViewWidth = ((int)(height * videoRatio));
        }
        AppLog.debug("SVResize mViewWidth =" + this.mViewWidth + "  mViewHeight=" + this.mViewHeight);
        // getLayoutParams is used without a check, so the view must already carry layout params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.mViewWidth;
        layoutParams.height = this.mViewHeight;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }
}
