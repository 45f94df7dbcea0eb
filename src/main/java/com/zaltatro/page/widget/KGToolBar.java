/*
 * A horizontal, vertically centered bar whose title view is created on the first setTitle call.
 */
package com.zaltatro.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a framework page: a horizontal bar holding the page's title.
 */
public class KGToolBar extends LinearLayout {

    private TextView titleView;

    public KGToolBar(Context context) {
        this(context, null);
    }

    public KGToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTitle(CharSequence title) {
        // The title view is added once, with zero width and weight 1, so it takes the space left
        // by other children; later calls only change its text.
        if (titleView == null) {
            titleView = new TextView(getContext());
            addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        titleView.setText(title);
    }
}
