package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.content.Context;

/**
 * A bottom sheet dialog of the design widgets: when useOptimizedClose says so, it can be dragged
 * down to close (see DesignDialog); otherwise it closes only by back, outside touch or code.
 */
public class BaseSheetDialog extends DesignDialog {

    public BaseSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Whether the sheet closes with a downward drag. */
    public boolean useOptimizedClose() {
        return false;
    }

    @Override
    protected void onStart() {
        setDragEnabled(useOptimizedClose());
        super.onStart();
    }
}
