package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view's four margins (px), as one animated value. The changing methods change this object and
 * return it, so they can be chained on a new instance.
 */
public class Margins {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Margins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The view's current margins; all 0 when its layout params carry none.
     */
    public Margins(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            left = mlp.leftMargin;
            top = mlp.topMargin;
            right = mlp.rightMargin;
            bottom = mlp.bottomMargin;
        }
    }

    /**
     * Adds the given amounts to the margins.
     */
    public Margins offset(int dLeft, int dTop, int dRight, int dBottom) {
        left += dLeft;
        top += dTop;
        right += dRight;
        bottom += dBottom;
        return this;
    }

    public Margins setLeft(int left) {
        this.left = left;
        return this;
    }
}
