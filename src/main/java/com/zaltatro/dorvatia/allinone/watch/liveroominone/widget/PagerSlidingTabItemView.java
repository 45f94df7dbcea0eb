/*
 * Tab item view that inflates its own layout at construction and exposes its title, red point and
 * icon views to callers, plus a setter for the badge's visibility. Callers change the tab through
 * these returned views; the class keeps no other state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.allinone.resource.R;

public class PagerSlidingTabItemView extends RelativeLayout {
    private TextView titleView;
    private RedPointEventView redPoint;
    private View badgeView;
    private ImageView iconView;

    public PagerSlidingTabItemView(Context context) {
        this(context, null);
    }

    public PagerSlidingTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root adds the layout as children, and the returned view is this
        // container, so the lookups search these children.
        View view = inflate(getContext(), R.layout.pager_sliding_tab_item_view, this);
        titleView = (TextView) view.findViewById(R.id.ensure_sticky_tab_item_title);
        redPoint = view.findViewById(R.id.ensure_sticky_tab_item_red_point);
        badgeView = view.findViewById(R.id.ensure_sticky_tab_item_badge);
        iconView = view.findViewById(R.id.ensure_sticky_tab_item_icon);
    }

    public void setBadgeVisibility(int visibility) {
        // Takes a View visibility constant and passes it straight to the badge view.
        badgeView.setVisibility(visibility);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public RedPointEventView getRedPoint() {
        return redPoint;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
