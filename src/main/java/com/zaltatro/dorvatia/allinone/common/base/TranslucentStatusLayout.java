/*
 * Vertical LinearLayout that, when it fits system windows and translucency has been enabled, puts
 * a colored placeholder view of the status bar's height at its top. It then lets the base class
 * apply only the left, right and bottom insets. The placeholder is found by id, created when a top
 * inset appears and removed when it is gone.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * 让根view 既可以响应fitsSystemWindows，也可以自定义状态栏的颜色
 */
public class TranslucentStatusLayout extends LinearLayout {

    private int statusBarColor;
    private boolean fitsSystemWindows;
    private boolean translucentEnabled;

    public TranslucentStatusLayout(Context context) {
        this(context, null);
    }

    public TranslucentStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setTranslucentEnabled(boolean translucentEnabled) {
        this.translucentEnabled = translucentEnabled;
    }

    public void setStatusBarColor(int statusBarColor) {
        // Takes a color resource id and resolves it now; a resolved value of 0 makes the
        // placeholder black.
        this.statusBarColor = getResources().getColor(statusBarColor);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
        // Kept here as well because fitSystemWindows needs the flag.
        this.fitsSystemWindows = fitSystemWindows;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (insets != null && fitsSystemWindows && translucentEnabled) {
            View statusBar = findViewById(R.id.bDa);
            if (statusBar == null) {
                if (insets.top > 0) { //statusBar
                    statusBar = new View(getContext());
                    statusBar.setId(R.id.bDa);
                    statusBar.setBackgroundColor(statusBarColor == 0 ? 0xff000000 : statusBarColor);
                    // Inserted at index 0 with the top inset as its height, e.g. 72 px for a 72 px
                    // status bar.
                    addView(statusBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, insets.top));
                }
            } else { // 顶部无inset时移除状态栏占位view
                if (insets.top <= 0) {
                    removeView(statusBar);
                }
            }
            // Top is zeroed because the placeholder already takes that space; returning true then
            // consumes the insets.
            super.fitSystemWindows(new Rect(insets.left, 0, insets.right, insets.bottom));
            return true;
        }
        return super.fitSystemWindows(insets);
    }
}
