/*
 * A dialog with no title and no dim that places a BubbleLayout next to an anchor view. The builder
 * setters set the layout, anchor, side and offsets, and show() then measures the layout and moves
 * the window to the computed screen position. Without an anchor the window keeps its default
 * position, and without a layout nothing is shown.
 */
package com.zaltatro.dorvatia.core.modul.songsheet.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A tip bubble shown beside an anchor view. gravity says on which side of the anchor it sits
 * (Gravity.LEFT, RIGHT, TOP or BOTTOM); the offsets (dp) move it away from the anchor along that
 * side, the second one across it. A tap outside closes it.
 */
public class BubbleDialog extends Dialog {

    private BubbleLayout contentLayout;
    private View anchor;
    private int gravity = Gravity.BOTTOM;
    /**
     * Empty by default, which means both offsets are 0.
     */
    private int[] offsets = new int[0];

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each setter returns this, so calls can be chained before show().
     */
    public BubbleDialog setContentLayout(BubbleLayout layout) {
        this.contentLayout = layout;
        return this;
    }

    public BubbleDialog setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public BubbleDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BubbleDialog setOffsets(int[] offsets) {
        // A null array is stored as an empty one, so place() never reads from null.
        this.offsets = offsets != null ? offsets : new int[0];
        return this;
    }

    /**
     * Without a content layout this returns before super.show(), so the dialog is never shown.
     */
    @Override
    public void show() {
        if (contentLayout == null) {
            return;
        }
        setContentView(contentLayout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the BubbleLayout's rounded body show.
            // Clearing the dim keeps the page behind it visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (anchor != null) {
                place(window);
            }
        }
        super.show();
    }

    private void place(Window window) {
        // The bubble is not laid out yet, so it is measured with no size limit to find its size
        // before placing it.
        contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentLayout.getMeasuredWidth();
        int height = contentLayout.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, offsets {8} at density 2 give along 16 px and across 0.
        int along = offsets.length > 0 ? dp(offsets[0]) : 0;
        int across = offsets.length > 1 ? dp(offsets[1]) : 0;
        int x;
        int y;
        switch (gravity) {
            case Gravity.LEFT:
                // For example, an anchor at x 300 with a bubble 100 px wide and along 16 gives x =
                // 300 - 100 - 16 = 184.
                x = location[0] - width - along;
                y = location[1] + (anchor.getHeight() - height) / 2 + across;
                break;
            case Gravity.RIGHT:
                x = location[0] + anchor.getWidth() + along;
                y = location[1] + (anchor.getHeight() - height) / 2 + across;
                break;
            case Gravity.TOP:
                x = location[0] + (anchor.getWidth() - width) / 2 + across;
                y = location[1] - height - along;
                break;
            // BOTTOM and any other gravity value place the bubble below the anchor, centred across
            // it.
            default:
                x = location[0] + (anchor.getWidth() - width) / 2 + across;
                y = location[1] + anchor.getHeight() + along;
                break;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP | LEFT gravity, x and y count from the top-left corner, which matches the
        // screen coordinates of the anchor.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Converts dp to px at this display's density and truncates: 8 dp at density 2.75 gives 22.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
