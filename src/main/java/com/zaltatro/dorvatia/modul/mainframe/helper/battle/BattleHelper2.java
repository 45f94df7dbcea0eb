package com.zaltatro.dorvatia.modul.mainframe.helper.battle;

import android.content.Context;
import android.view.View;

/**
 * Drives the battle header shape of the home page: the shape shows as far as the recommend tab
 * is scrolled into view (offset 1 = fully shown, 0 = hidden), and the status bar keeps the
 * background the page gave it.
 */
public class BattleHelper2 {

    private final Context context;
    private View shapeView;
    private View statusBar;
    private int statusBarBg;
    private float offset = 1.0f;

    public BattleHelper2(Context context) {
        this.context = context;
    }

    public void applyStatusBar(View statusBar, int bgColor) {
        this.statusBar = statusBar;
        this.statusBarBg = bgColor;
    }

    public void bindView(View shapeView) {
        this.shapeView = shapeView;
        refresh();
    }

    public void setOffset(float offset) {
        this.offset = Math.max(0f, Math.min(1f, offset));
        refresh();
    }

    /** Applies the current offset to the bound views again, e.g. after resources were loaded. */
    public void refresh() {
        if (shapeView != null) {
            shapeView.setAlpha(offset);
            shapeView.setVisibility(offset > 0f ? View.VISIBLE : View.INVISIBLE);
        }
        if (statusBar != null && statusBarBg != 0) {
            statusBar.setBackgroundResource(statusBarBg);
        }
    }

    public void release() {
        if (shapeView != null) {
            shapeView.setAlpha(1.0f);
        }
        shapeView = null;
        statusBar = null;
    }
}
