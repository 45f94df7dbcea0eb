package com.zaltatro.dorvatia.allinone.common.helper.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: after each layout it compares the visible
 * part of the window with the window's height, and tells the callback when the keyboard opened
 * (STATE_SHOWN, with its height) or closed (STATE_HIDDEN). The state found at attach is taken as
 * the start and not reported.
 */
public class FullscreenHelper {

    public static final int STATE_SHOWN = 0;
    public static final int STATE_HIDDEN = 1;

    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private KeyboardStateCallback callback;
    private int lastState = -1;
    private int lastHeight = -1;
    private final Rect visibleFrame = new Rect();

    public void attach(Activity activity, KeyboardStateCallback callback) {
        release();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        this.callback = callback;
        this.decorView = activity.getWindow().getDecorView();
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        checkKeyboard();
    }

    private void checkKeyboard() {
        View view = decorView;
        if (view == null) {
            return;
        }
        int windowHeight = view.getRootView().getHeight();
        if (windowHeight <= 0) {
            return;
        }
        view.getWindowVisibleDisplayFrame(visibleFrame);
        int covered = Math.max(0, windowHeight - visibleFrame.bottom);
        // A covered part of more than a quarter of the window is the keyboard; less is a bar.
        boolean shown = covered > windowHeight / 4;
        int state = shown ? STATE_SHOWN : STATE_HIDDEN;
        int height = shown ? covered : 0;
        if (lastState == -1) {
            lastState = state;
            lastHeight = height;
            return;
        }
        if (state == lastState && height == lastHeight) {
            return;
        }
        lastState = state;
        lastHeight = height;
        if (callback != null) {
            callback.onKeyboardChanged(state, height);
        }
    }

    /** Whether the keyboard was open at the last layout. */
    public boolean isKeyboardShown() {
        return lastState == STATE_SHOWN;
    }

    /** Stops watching; the callback is not told anything more. */
    public void release() {
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        decorView = null;
        layoutListener = null;
        callback = null;
        lastState = -1;
        lastHeight = -1;
    }

    /** Another name of release. */
    public void detach() {
        release();
    }
}
