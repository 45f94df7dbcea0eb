/*
 * Abstract PullToRefreshBase subclass that adds no behaviour of its own: each of its four
 * constructors passes its arguments straight to the matching superclass constructor, so concrete
 * subclasses only choose the refreshable view type T.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * 基于PullToRefreshBase的下拉刷新抽象控件
 */
public abstract class KG11PullToRefreshBase<T extends View> extends PullToRefreshBase<T> {

    public KG11PullToRefreshBase(Context context) {
        super(context);
    }

    public KG11PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KG11PullToRefreshBase(Context context, Mode mode) {
        super(context, mode);
    }

    public KG11PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

}
