package com.zaltatro.yusheng.pr.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;

/**
 * The rounded text button of the relation dialogs; a {@link FxCornerTextView} whose fill colour
 * can be set on its own.
 */
public class YSCornerTextView extends FxCornerTextView {

    public YSCornerTextView(Context context) {
        super(context);
    }

    public YSCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YSCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the background with color, keeping the stroke. */
    public void setFillColor(int color) {
        applyColor(color);
    }
}
