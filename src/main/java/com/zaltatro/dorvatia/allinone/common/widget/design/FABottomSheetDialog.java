package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that sits at the bottom of the screen across its full width and is dragged down to close;
 * its FABottomSheetBehavior sets the peek height and the view that scrolls inside it.
 */
public class FABottomSheetDialog extends DesignDialog {

    private final FABottomSheetBehavior behavior = new FABottomSheetBehavior(this);

    public FABottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        setDragEnabled(true);
    }

    public FABottomSheetBehavior getBehavior() {
        return behavior;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySheetHeight();
    }

    void applySheetHeight() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, behavior.sheetHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getDragHelper() != null) {
            getDragHelper().setDragAllowed(behavior.canDragSheet());
        }
        return super.dispatchTouchEvent(ev);
    }
}
