package com.zaltatro.dorvatia.allinone.common.helper.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window after each layout: the screen orientation (register, told to a
 * FullscreenCallback when it changes) and the soft keyboard's height in portrait and landscape
 * (observe, told to a SizeChangeListener when it changes).
 */
public class FullscreenHelper {

    private Activity activity;
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private FullscreenCallback orientationCallback;
    private SizeChangeListener sizeListener;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private int portraitSize;
    private int landscapeSize;
    private final Rect visibleFrame = new Rect();

    /** Tells the callback each change of the screen orientation from now on. */
    public void register(Activity activity, FullscreenCallback callback) {
        this.orientationCallback = callback;
        start(activity);
    }

    public void unregister() {
        orientationCallback = null;
        stopIfUnused();
    }

    /** Tells the listener each change of the keyboard's height from now on. */
    public void observe(Activity activity, SizeChangeListener listener) {
        this.sizeListener = listener;
        start(activity);
    }

    /** Stops watching; nothing is told anymore. */
    public void stop() {
        orientationCallback = null;
        sizeListener = null;
        stopIfUnused();
    }

    private void start(Activity activity) {
        if (layoutListener != null || activity == null || activity.getWindow() == null) {
            return;
        }
        this.activity = activity;
        this.orientation = activity.getResources().getConfiguration().orientation;
        this.decorView = activity.getWindow().getDecorView();
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void stopIfUnused() {
        if (orientationCallback != null || sizeListener != null) {
            return;
        }
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        decorView = null;
        layoutListener = null;
        activity = null;
    }

    private void onLayout() {
        if (activity == null || decorView == null) {
            return;
        }
        int newOrientation = activity.getResources().getConfiguration().orientation;
        if (newOrientation != orientation) {
            int oldOrientation = orientation;
            orientation = newOrientation;
            if (orientationCallback != null) {
                orientationCallback.onChanged(oldOrientation, newOrientation);
            }
        }
        int windowHeight = decorView.getRootView().getHeight();
        if (windowHeight <= 0) {
            return;
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int covered = Math.max(0, windowHeight - visibleFrame.bottom);
        // A covered part of more than a quarter of the window is the keyboard; less is a bar.
        int keyboardHeight = covered > windowHeight / 4 ? covered : 0;
        boolean changed;
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            changed = keyboardHeight != landscapeSize;
            landscapeSize = keyboardHeight;
        } else {
            changed = keyboardHeight != portraitSize;
            portraitSize = keyboardHeight;
        }
        if (changed && sizeListener != null) {
            sizeListener.onSizeChanged(portraitSize, landscapeSize);
        }
    }
}
