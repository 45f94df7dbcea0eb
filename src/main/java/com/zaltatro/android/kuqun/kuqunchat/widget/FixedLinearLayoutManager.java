/*
 * Extends LinearLayoutManager and keeps its Context so that flingFactor can be set to display
 * density times 0.15.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FixedLinearLayoutManager extends LinearLayoutManager {
    private float flingFactor =0.3F;
    private Context context;
    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
        updateFlingFactor();
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        updateFlingFactor();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return super.supportsPredictiveItemAnimations();
    }

    public void updateFlingFactor() {
        // Density 2.0 gives 0.3, the field's starting value, and density 3.0 gives 0.45; both
        // constructors call this, so the starting value is always replaced.
        flingFactor= context.getResources().getDisplayMetrics().density * 0.15F;
    }

}
