/*
 * A ViewPager for use inside a scrolling list. It passes its own requests to block parent
 * interception straight to the parent, logging each value, and leaves over-scroll reset as a
 * no-op.
 */
package com.zaltatro.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.ViewPager;

/**
 * 放在列表中使用的ViewPager，把是否禁止拦截触摸事件的请求直接交给父容器
 */
public class ViewPagerForInListView extends ViewPager {

    public ViewPagerForInListView(Context context) {
        super(context);
    }

    public ViewPagerForInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 将是否禁止拦截的请求转给父容器
     */
    @Override
    protected void requestParentDisallowIntercept(boolean disAllowIntercept) {
        KgLog.logDebugWithTag("torahlog ViewPagerForInListView", "requestParent --- disAllowIntercept:" + disAllowIntercept);
        // Without a parent the request is only logged.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disAllowIntercept);
        }
    }

    /**
     * 空实现，不重置越界滚动
     */
    @Override
    protected void resetOverScroll() {

    }

}
