package com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded frame under the name the card and star-page layouts use; it is
 * com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoundCornerLayout.
 */
public class RoundLayout extends com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoundCornerLayout {

    public RoundLayout(Context context) {
        super(context);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
