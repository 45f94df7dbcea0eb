package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps one global-layout listener on one view's tree and takes it off again, so a caller that
 * waits for a layout pass does not leak its listener. Adding another listener first removes the
 * one added before.
 */
public class GlobalLayoutHelper {

    private View view;
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    public void addOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener();
        if (view == null || listener == null) {
            return;
        }
        this.view = view;
        this.listener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void removeOnGlobalLayoutListener() {
        if (view != null && listener != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(listener);
            }
        }
        view = null;
        listener = null;
    }

    public void listen(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        addOnGlobalLayoutListener(view, listener);
    }

    public void register(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        addOnGlobalLayoutListener(view, listener);
    }

    public void addListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        addOnGlobalLayoutListener(view, listener);
    }

    public void attach(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        addOnGlobalLayoutListener(view, listener);
    }

    public void removeListener() {
        removeOnGlobalLayoutListener();
    }

    public void detach() {
        removeOnGlobalLayoutListener();
    }

    public void release() {
        removeOnGlobalLayoutListener();
    }
}
