package com.zaltatro.dorvatia.allinone.watch.common.helper;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Holds one layout (or pre-draw) listener on a view's tree observer until it is released, so a
 * caller can wait for a view to be laid out and then drop the listener from inside the callback.
 * Observing again first releases the previous listener.
 */
public class LayoutWaiter {
    private View view;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Calls listener on every global layout of view until release().
     */
    public void observe(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        release();
        if (view == null || listener == null) {
            return;
        }
        this.view = view;
        this.layoutListener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Calls listener before every draw of view until release().
     */
    public void addPreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
        release();
        if (view == null || listener == null) {
            return;
        }
        this.view = view;
        this.preDrawListener = listener;
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * Removes the listener held, if any.
     */
    public void release() {
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                if (layoutListener != null) {
                    observer.removeOnGlobalLayoutListener(layoutListener);
                }
                if (preDrawListener != null) {
                    observer.removeOnPreDrawListener(preDrawListener);
                }
            }
        }
        view = null;
        layoutListener = null;
        preDrawListener = null;
    }

    public void register(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observe(view, listener);
    }

    public void waitFor(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observe(view, listener);
    }

    public void waitForLayout(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observe(view, listener);
    }

    public void addGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observe(view, listener);
    }

    public void addOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observe(view, listener);
    }

    public void unregister() {
        release();
    }

    public void cancel() {
        release();
    }

    public void stopObserving() {
        release();
    }

    public void removeGlobalLayoutListener() {
        release();
    }

    public void removeOnGlobalLayoutListener() {
        release();
    }
}
