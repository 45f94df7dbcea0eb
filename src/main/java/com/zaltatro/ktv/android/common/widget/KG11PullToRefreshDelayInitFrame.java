/*
 * Abstract FrameLayout tied to a KG11PullToRefreshBase type T; its constructors only forward to
 * FrameLayout.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * KG11PullToRefreshDelayInitFrame
 * <p>
 * 承载KG11PullToRefreshBase的FrameLayout
 */
public abstract class KG11PullToRefreshDelayInitFrame<T extends KG11PullToRefreshBase> extends FrameLayout {

    /**
     * Receives a T instance; the default does nothing, so subclasses override it to act on that
     * instance.
     */
    public void onBaseAttached(T base) {
    }

    public KG11PullToRefreshDelayInitFrame(Context context) {
        super(context);
    }

    public KG11PullToRefreshDelayInitFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KG11PullToRefreshDelayInitFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
