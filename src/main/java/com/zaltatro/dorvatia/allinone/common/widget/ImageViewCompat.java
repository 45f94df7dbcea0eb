package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

/**
 * Base of the app's image views: an ImageView that offers every constructor form, including the
 * one with a default style resource.
 */
public class ImageViewCompat extends ImageView {

    public ImageViewCompat(Context context) {
        super(context);
    }

    public ImageViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
