package com.zaltatro.dorvatia.allinone.watch.floating.playerview;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The surface the floating window plays its stream on. Its size is the floating window's default
 * width and a height in the aspect of the video shown (9:16 until a video has been sized).
 */
public class FAFloatStreamTextureView extends FAStreamTextureView {
    private static final float DEFAULT_WIDTH_DP = 90.0f;
    private static final float DEFAULT_HEIGHT_DP = 160.0f;

    public FAFloatStreamTextureView(Context context) {
        super(context);
    }

    public FAFloatStreamTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {width, height} in pixels the video is shown at. */
    public int[] getVideoSize() {
        int width = DisplayUtils.dip2px(getContext(), DEFAULT_WIDTH_DP);
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            return new int[]{width, (int) ((long) width * videoHeight / videoWidth)};
        }
        return new int[]{width, DisplayUtils.dip2px(getContext(), DEFAULT_HEIGHT_DP)};
    }
}
