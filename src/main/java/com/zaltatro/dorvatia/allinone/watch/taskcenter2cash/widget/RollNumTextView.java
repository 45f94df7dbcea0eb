/*
 * TextView whose constructors all funnel into the three-argument one, giving step a default of 1
 * and duration a default of 1000.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollNumTextView extends TextView {
    private int step;
    private int duration;

    public RollNumTextView(Context context) {
        this(context, null);
    }

    public RollNumTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Code and layout inflation reach this through the shorter constructors, so the defaults
     * always apply.
     */
    public RollNumTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.step = 1;
        this.duration = 1000;
    }
}
