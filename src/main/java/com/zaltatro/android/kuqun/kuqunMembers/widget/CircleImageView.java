/*
 * Adds no behaviour: each of its three constructors passes its arguments straight to
 * KGCircularImageView, so it can be built in code or inflated from layout XML, with or without a
 * style attribute.
 */
package com.zaltatro.android.kuqun.kuqunMembers.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.android.common.widget.KGCircularImageView;

/**
 * A member avatar clipped to a circle (member and host lists).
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
