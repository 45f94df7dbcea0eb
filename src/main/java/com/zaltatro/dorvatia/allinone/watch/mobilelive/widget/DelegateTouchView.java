package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A larger touch area laid over a small control (a song row's seek bar): its touches go on to
 * the delegate view, along the delegate's width at the finger and across its middle, so the
 * control follows a finger anywhere on this view.
 */
public class DelegateTouchView extends View {

    private View delegateView;
    private final int[] selfLocation = new int[2];
    private final int[] delegateLocation = new int[2];

    public DelegateTouchView(Context context) {
        super(context);
    }

    public DelegateTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegateTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegateView(View view) {
        this.delegateView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegateView == null || !delegateView.isEnabled()) {
            return super.onTouchEvent(event);
        }
        getLocationOnScreen(selfLocation);
        delegateView.getLocationOnScreen(delegateLocation);
        MotionEvent forwarded = MotionEvent.obtain(event);
        forwarded.setLocation(event.getX() + selfLocation[0] - delegateLocation[0], delegateView.getHeight() / 2f);
        boolean handled = delegateView.dispatchTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }
}
