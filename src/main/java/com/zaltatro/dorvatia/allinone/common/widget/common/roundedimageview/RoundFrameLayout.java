package com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded FrameLayout under the name the pendant and user-card layouts use; it is
 * com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoundCornerLayout.
 */
public class RoundFrameLayout extends com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoundCornerLayout {

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
