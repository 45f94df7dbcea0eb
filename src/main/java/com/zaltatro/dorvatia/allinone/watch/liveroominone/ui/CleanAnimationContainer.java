package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.CleanAnimationListener;

/**
 * The container a clean-screen gift animation plays in: it hands each touch to its listener and
 * tells it when the animation set on the container has ended.
 */
public class CleanAnimationContainer extends FrameLayout {

    private CleanAnimationListener listener;

    public CleanAnimationContainer(Context context) {
        super(context);
    }

    public CleanAnimationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CleanAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onMotionEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            listener.onFinished();
        }
    }
}
