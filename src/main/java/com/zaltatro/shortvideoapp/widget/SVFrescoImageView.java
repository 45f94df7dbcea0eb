package com.zaltatro.shortvideoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the short-video pages that covers and thumbnails are loaded into (through
 * com.zaltatro.shortvideo.utils.ImageLoader).
 */
public class SVFrescoImageView extends ImageView {

    public SVFrescoImageView(Context context) {
        super(context);
    }

    public SVFrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVFrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
