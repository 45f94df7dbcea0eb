/*
 * Base for dialogs shown at the bottom of the screen. Subclasses build the content view, and
 * applyWindowParams sets the window to screenWidth wide with bottom gravity and the height from
 * setHeight. It applies the animation style only when shouldAnimate allows it.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 基础底部对话框
 */
public abstract class BottomDialog extends BaseDialog {
    private int height;
    protected ViewGroup container;

    public BottomDialog(Context context) {
        super(context);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected abstract View createContentView(LayoutInflater inflater);

    @Override
    public void applyWindowParams() {
        WindowManager.LayoutParams params = window.getAttributes();
        if (shouldAnimate()) {
            params.windowAnimations = getAnimationStyle();
        }
        params.width = screenWidth;
        // A height of zero or less, including the unset default, falls back to wrap content.
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }
}
