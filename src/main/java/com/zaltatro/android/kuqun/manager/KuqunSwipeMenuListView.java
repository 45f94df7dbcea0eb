package com.zaltatro.android.kuqun.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;

public class KuqunSwipeMenuListView extends SwipeMenuListView {

    public KuqunSwipeMenuListView(Context context) {
        super(context);
    }

    public KuqunSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KuqunSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean filterInterceptResult(boolean intercept) {
        return intercept;
    }

    @Override
    protected LinearLayout createHeaderLayout() {
        return new LinearLayout(getContext());
    }
}
