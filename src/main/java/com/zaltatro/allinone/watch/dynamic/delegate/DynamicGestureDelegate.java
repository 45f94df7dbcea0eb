package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on the free area of a full-screen dynamics page. A single tap is sent to the host as
 * MSG_TAP with the raw screen point {x, y} as a float array; a double tap as MSG_DOUBLE_TAP with
 * the raw point as a PointF (the host likes the dynamic and plays the like effect there).
 */
public class DynamicGestureDelegate extends BigCardDelegate {

    public static final int MSG_TAP = 9;
    public static final int MSG_DOUBLE_TAP = 10;

    private GestureDetector gestureDetector;

    public DynamicGestureDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (view == null) {
            return;
        }
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return sendMessage(obtainMessage(MSG_TAP, new float[]{e.getRawX(), e.getRawY()}));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return sendMessage(obtainMessage(MSG_DOUBLE_TAP, new PointF(e.getRawX(), e.getRawY())));
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void detachView() {
        if (rootView != null) {
            rootView.setOnTouchListener(null);
        }
        gestureDetector = null;
        super.detachView();
    }
}
