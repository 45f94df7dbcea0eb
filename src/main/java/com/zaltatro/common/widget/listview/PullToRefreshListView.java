/*
 * Supplies a vertical ListView as the scrollable content of the pull-to-refresh base class, which
 * obtains it through createRefreshableView. The list's inner class is chosen by platform version.
 * Both inner classes route empty-view requests back to the outer view and report removed footers
 * to ConfigManager. On API 9 and later the list also forwards over-scroll motion to
 * OverScrollHelper. The inner classes are non-static, so each list is tied to the
 * PullToRefreshListView that built it.
 */
package com.zaltatro.common.widget.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.widget.config.ConfigManager;
import com.zaltatro.common.widget.listview.extra.EmptyViewHost;
import com.zaltatro.common.widget.listview.extra.OverScrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attributeSet) {
        return createListView(context, attributeSet);
    }

    protected final ListView createListView(Context context, AttributeSet attributeSet) {
        ListView listView;
        // GINGERBREAD is API 9, the level where View gained overScrollBy, so older versions get
        // the list without that override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView = new OverScrollListView(context, attributeSet);
        } else {
            listView = new LegacyListView(context, attributeSet);
        }
        // Giving the list the framework list id lets code that looks it up by android.R.id.list
        // find it.
        listView.setId(android.R.id.list);
        ViewCompat.setOverScrollMode(listView, View.OVER_SCROLL_NEVER);
        return listView;
    }


    @Override
    public final PullToRefreshBase.Orientation getOrientation() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    class LegacyListView extends KgListView implements EmptyViewHost {

        public LegacyListView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        /**
         * Redirects to the outer view, so the pull-to-refresh container owns empty-view handling.
         * setEmptyViewSuper reaches ListView's own version without looping back here.
         */
        @Override
        public void setEmptyView(View view) {
            PullToRefreshListView.this.setEmptyView(view);
        }

        @Override
        public void setEmptyViewSuper(View view) {
            super.setEmptyView(view);
        }

        @Override
        public boolean removeFooterView(View view) {
            // ConfigManager is notified with the UP id even when super returns false because the
            // view was not a footer.
            boolean remove = super.removeFooterView(view);
            ConfigManager.getInstance().onViewRemoved(view, KuqunResources.IdRes.UP);
            return remove;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            return super.onInterceptTouchEvent(motionEvent);
        }
    }

    final class OverScrollListView extends LegacyListView {
        public OverScrollListView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            boolean overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            // Called after the framework call with arguments in x, scrollX, y, scrollY order,
            // unlike this method's parameters. The framework's return value is passed on
            // unchanged.
            OverScrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return overScrollBy;
        }
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }
}
