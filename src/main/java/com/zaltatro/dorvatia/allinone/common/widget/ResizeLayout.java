package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.core.widget.ResizeLinearLayout;

/**
 * The root layout of the pages with a text input (the short-video player, the studio pages),
 * under the name their layouts and code use: a {@link ResizeLinearLayout} that reports the soft
 * keyboard showing and hiding to its resize listener.
 */
public class ResizeLayout extends ResizeLinearLayout {

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
