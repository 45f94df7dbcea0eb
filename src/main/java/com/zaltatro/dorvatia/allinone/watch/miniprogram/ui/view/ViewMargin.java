package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The four margins of a view, as animated between two layouts of a widget.
 */
public class ViewMargin {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public ViewMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The margins the view has now; all 0 when it has no margin layout params.
     */
    public ViewMargin(View view) {
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            this.left = margins.leftMargin;
            this.top = margins.topMargin;
            this.right = margins.rightMargin;
            this.bottom = margins.bottomMargin;
        }
    }

    @Override
    public String toString() {
        return "ViewMargin{" + left + ", " + top + ", " + right + ", " + bottom + "}";
    }
}
