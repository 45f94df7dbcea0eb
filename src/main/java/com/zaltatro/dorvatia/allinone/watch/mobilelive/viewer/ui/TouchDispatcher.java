/*
 * Turns raw touches into press and tap callbacks while passing the events on to a weakly held view
 * and to registered stream listeners. attach must run first to store the view and the scaled touch
 * slop. Down arms a tap, a move past the slop disarms it, and an up still inside the slop fires
 * onRelease.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TouchDispatcher implements View.OnTouchListener {

    /**
     * Held weakly so the dispatcher does not keep the view alive; each forward checks that it is
     * still reachable.
     */
    private WeakReference<View> viewRef;
    private float downX;
    private float downY;
    /**
     * Stays 0 until attach runs, and with 0 the strict tap test on up can never pass.
     */
    private int touchSlop;
    private TouchCallback callback;
    /**
     * Armed on down and cleared by a long move; it also keeps the gesture claimed through the
     * return value.
     */
    private boolean tapPending;

    /**
     * 添加多个TouchListener，最先添加的Listener先调用onTouch，若都返回false，则TouchListener的回调视为失效
     */
    private final List<StreamController.TouchListener> listeners = new ArrayList<>();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tapPending = true;
                downX = event.getX();
                downY = event.getY();
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onTouchEvent(event);
                }
                for (StreamController.TouchListener listener : listeners) {
                    if (listener != null) {
                        listener.onTouch(event);
                    }
                }
                if (callback != null) {
                    callback.onPress();
                }
                // Returning here skips the trailing loop, so listeners see the down event once and
                // their results are ignored.
                return true;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (tapPending) {
                    // Both axes must stay strictly inside the slop: with slop 16, down at
                    // (100,100) and up at (110,105) gives 10 and 5, a tap; up at (116,100) is not.
                    boolean isClick = Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop;
                    if (isClick && callback != null) {
                        callback.onRelease(event);
                    }
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                    if (viewRef != null && viewRef.get() != null) {
                        // Cleared only while the view is still reachable; moves within the slop
                        // are neither forwarded nor disarm the tap.
                        tapPending = false;
                        viewRef.get().onTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onTouchEvent(event);
                }
                break;

        }
        boolean consume = false;
        for (StreamController.TouchListener listener : listeners) {
            if (listener != null) {
                consume = listener.onTouch(event) || consume;
            }
        }
        // Every listener runs even after one consumes, since the call comes before the OR.
        return tapPending || consume;
    }

    public void attach(View view, TouchCallback callback) {
        viewRef = new WeakReference<>(view);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.callback = callback;
    }

    public void addListener(StreamController.TouchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StreamController.TouchListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface TouchCallback {

        /**
         * 按下时回调
         */
        void onPress();

        /**
         * 抬起且未被判定为滑动时回调
         */
        void onRelease(MotionEvent event);
    }

}
