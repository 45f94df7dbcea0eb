package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog whose window background (the area its content does not take) watches taps: a tap that
 * no content view handled goes to the listener, and when the listener accepts it,
 * onInterceptedTouch follows (the dialog closes, for example). The watched view is the one set with
 * setDecorView, normally the window's decor view.
 */
public class TouchInterceptDialog extends Dialog {

    public interface TouchInterceptListener {
        boolean shouldIntercept(MotionEvent event);

        void onInterceptedTouch();
    }

    private TouchInterceptListener touchInterceptListener;

    public TouchInterceptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTouchInterceptListener(TouchInterceptListener listener) {
        this.touchInterceptListener = listener;
    }

    public void setDecorView(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TouchInterceptListener listener = touchInterceptListener;
                if (listener == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && listener.shouldIntercept(event)) {
                    listener.onInterceptedTouch();
                }
                return true;
            }
        });
    }
}
