package com.zaltatro.dorvatia.allinone.watch.songsquare.dancereward.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes over an activity, and how tall it is:
 * the part of the window's height that its visible frame no longer covers. Attach after
 * setListener; release detaches it.
 */
public class KeyboardHelper {

    public interface OnKeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean isVisiable);
    }

    private OnKeyboardListener listener;
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int lastKeyboardHeight = -1;

    public void setListener(Activity activity, OnKeyboardListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        if (activity == null || activity.getWindow() == null || layoutListener != null) {
            return;
        }
        decorView = activity.getWindow().getDecorView();
        lastKeyboardHeight = -1;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void checkKeyboard() {
        if (decorView == null) {
            return;
        }
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int rootHeight = decorView.getRootView().getHeight();
        int keyboardHeight = rootHeight - frame.bottom;
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        boolean visible = keyboardHeight > rootHeight / 6;
        if (!visible) {
            keyboardHeight = 0;
        }
        if (keyboardHeight == lastKeyboardHeight) {
            return;
        }
        lastKeyboardHeight = keyboardHeight;
        if (listener != null) {
            listener.onKeyboardChanged(keyboardHeight, visible);
        }
    }

    public void release() {
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        decorView = null;
        listener = null;
        lastKeyboardHeight = -1;
    }
}
