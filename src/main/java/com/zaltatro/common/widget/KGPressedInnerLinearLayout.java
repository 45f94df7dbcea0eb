/*
 * A LinearLayout that takes every touch for itself and copies its own pressed state onto the image
 * buttons and text views inside it, so the whole row highlights as one. Each drawable state change
 * walks the child tree recursively. Views that are neither of those types nor groups are left
 * unchanged.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.KgLog;

public class KGPressedInnerLinearLayout extends LinearLayout {
    /**
     * This field is private and never reassigned here, so press propagation and touch interception
     * are always on.
     */
    private boolean propagatePress = true;

    public KGPressedInnerLinearLayout(Context context) {
        super(context);
    }

    public KGPressedInnerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGPressedInnerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void propagatePressState(ViewGroup vg) {
        // The pressed state is read from this outer layout even while recursing into nested
        // groups, so every level receives the outer state.
        boolean pressed = isPressed();
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("KGPressedInnerLinearLayout", "pressed: " + pressed);
        }

        int count = vg.getChildCount();
        if (count == 0) return;
        for (int i = 0; i < count; ++i) {
            // ImageButton is tested first, and a Button counts as a TextView, so both are pressed
            // directly. Only other groups are descended into.
            if (vg.getChildAt(i) instanceof ImageButton) {
                ((ImageButton) vg.getChildAt(i)).setPressed(pressed);
            } else if (vg.getChildAt(i) instanceof TextView) {
                ((TextView) vg.getChildAt(i)).setPressed(pressed);
            } else if (vg.getChildAt(i) instanceof ViewGroup) {
                propagatePressState((ViewGroup) vg.getChildAt(i));
            }
        }
    }

    protected void drawableStateChanged() {
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("KGPressedInnerLinearLayout", "drawableStateChanged");
        }
        // super runs first so that isPressed already reflects the new state before it is copied
        // down.
        super.drawableStateChanged();
        if (propagatePress) {
            propagatePressState(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This returns true for every event, including ACTION_DOWN, so touches reach this layout's
        // own onTouchEvent and none reach the children. The children only look pressed through
        // propagation.
        return propagatePress;
    }
}
