/*
 * A web view that, before dispatching each touch event, tells its parents whether they may
 * intercept touches, using a flag that callers set through setInterceptDisallowed.
 */
package com.zaltatro.dorvatia.allinone.provider.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;

public class FxWidgetWebView extends FAWebView {

    /**
     * Defaults to false, so parents can intercept until a caller opts out.
     */
    private boolean requestInterceptDisallowedExpectValue = false;

    public FxWidgetWebView(Context context) {
        super(context);
    }

    public FxWidgetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxWidgetWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setInterceptDisallowed(boolean disallowIntercept) {
        requestInterceptDisallowedExpectValue = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is applied before the superclass dispatch on every event, so a change takes
        // effect from the next dispatched event.
        requestDisallowInterceptTouchEvent(requestInterceptDisallowedExpectValue);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        return result;
    }
}
