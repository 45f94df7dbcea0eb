/*
 * Adds nothing to KGCircularImageView: its three constructors pass straight to the parent, so it
 * can be built in code or inflated from XML, with or without a default style.
 */
package com.zaltatro.android.netmusic.bills.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.android.common.widget.KGCircularImageView;

/**
 * An image shown clipped to a circle (song and list covers).
 */
public class CircleImageView extends KGCircularImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
