/*
 * Adds list specifics to the pull-to-refresh base. It forwards adapter, click, selection and
 * scroll calls to the wrapped AbsListView. It answers the base's start and end checks from the
 * positions of the list's first and last children. setEmptyView keeps one empty view inside the
 * wrapper around the list and hands it to the list, so the list switches between it and its items.
 */
package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh round a list: ready to pull from the start when the first item shows whole at
 * the top, from the end when the last one shows whole at the bottom. The empty view sits beside
 * the list.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    /**
     * The empty view currently inside the wrapper, kept so a later call can take it out.
     */
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** Puts the view beside the list, shown by the list while it has no items. */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (newEmptyView != null) {
            // Made clickable so taps on it, drawn above the list in the wrapper, are consumed
            // there.
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            // A view that already has a parent cannot be added again, so it is detached from
            // wherever it was.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Passing the same view again keeps it; passing null only removes the old one.
        if (emptyView != null && emptyView != newEmptyView) {
            wrapper.removeView(emptyView);
        }
        T list = getRefreshableView();
        // On such a list, setEmptyView leads back to this widget, so setEmptyViewSuper sets the
        // view on the list directly.
        if (list instanceof EmptyViewHost) {
            ((EmptyViewHost) list).setEmptyViewSuper(newEmptyView);
        } else {
            list.setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            // No adapter or no items counts as being at both ends, so an empty list can still be
            // pulled.
            return true;
        }
        if (list.getFirstVisiblePosition() == 0) {
            View first = list.getChildAt(0);
            // Example: with top padding 10, a first child at top 10 is fully shown and pulling may
            // start; at top 4 it is partly scrolled off and pulling may not.
            return first != null && first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItem = adapter.getCount() - 1;
        int lastVisible = list.getLastVisiblePosition();
        if (lastVisible >= lastItem) {
            // Child indexes count from the first visible item: with 20 items, first visible 12 and
            // last visible 19, the last item is child 7.
            View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
            }
        }
        return false;
    }
}
