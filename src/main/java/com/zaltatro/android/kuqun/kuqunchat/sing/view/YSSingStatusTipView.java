package com.zaltatro.android.kuqun.kuqunchat.sing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "singing" tip shown beside a member's label on seats and heads; SingStatusRenderer shows
 * and hides it.
 */
public class YSSingStatusTipView extends TextView {

    public YSSingStatusTipView(Context context) {
        super(context);
    }

    public YSSingStatusTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YSSingStatusTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
