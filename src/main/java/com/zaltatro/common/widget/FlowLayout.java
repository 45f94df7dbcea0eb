package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The allinone {@link com.zaltatro.dorvatia.allinone.widget.FlowLayout} under the name the song
 * search dialog and its layout use.
 */
public class FlowLayout extends com.zaltatro.dorvatia.allinone.widget.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
