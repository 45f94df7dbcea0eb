/*
 * Provides a spacer view whose height follows the window bottom inset stored in
 * NavigationBarCompat whenever that class reports a translucent navigation bar. Otherwise it
 * measures like a plain View under its parent's spec.
 */
package com.zaltatro.common.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class NavigationBarHeight extends View {

    /**
     * Builds a full-width spacer with a zero-height layout param, so it takes no space unless
     * onMeasure overrides the height.
     */
    public static NavigationBarHeight create(Context context) {
        NavigationBarHeight navigationBarHeight = new NavigationBarHeight(context);
        navigationBarHeight.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return navigationBarHeight;
    }

    public NavigationBarHeight(Context context) {
        super(context);
    }

    public NavigationBarHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationBarHeight(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        if (NavigationBarCompat.isTranslucentNavigationBar()) {
            int windowBottomInset = NavigationBarCompat.getWindowBottomInset();
            // Forces an exact height equal to the stored inset, for example 48 px, and ignores the
            // height the parent offered. The width still follows the parent's spec.
            height = MeasureSpec.makeMeasureSpec(windowBottomInset, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, height);
    }
}
