package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim;

import android.view.View;

/**
 * A view's four paddings (px), as one animated value.
 */
public class PaddingEntity {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public PaddingEntity(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The view's current paddings.
     */
    public PaddingEntity(View view) {
        this(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
