package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * Horizontal layout of the title bar's avatar list. It keeps the distance scrolled, fades the
 * first tab out over the first fadeDistanceDp of scrolling, shows the edge view only while the
 * list is scrolled away from its start, and scrolls only while the adapter has items.
 */
public class TiTleHorizontalLinearLayoutManager extends FixLinearLayoutManager {

    private final View firstTabView;
    private final RecyclerView.Adapter<?> adapter;
    private final View edgeView;
    private final int fadeDistance;
    private int scrollOffset;

    public TiTleHorizontalLinearLayoutManager(Context context, boolean reverseLayout, View firstTabView,
                                              RecyclerView.Adapter<?> adapter, View edgeView, int fadeDistanceDp) {
        super(context, HORIZONTAL, reverseLayout);
        this.firstTabView = firstTabView;
        this.adapter = adapter;
        this.edgeView = edgeView;
        this.fadeDistance = Math.max(1, DisplayUtils.dipToPx(context, fadeDistanceDp));
        updateViews();
    }

    @Override
    public boolean canScrollHorizontally() {
        return adapter != null && adapter.getItemCount() > 0 && super.canScrollHorizontally();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scrollOffset = Math.max(0, scrollOffset + (getReverseLayout() ? -scrolled : scrolled));
        updateViews();
        return scrolled;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A new list starts at its first item again.
        if (findFirstCompletelyVisibleItemPosition() == 0) {
            scrollOffset = 0;
            updateViews();
        }
    }

    /** The distance in pixels the list is scrolled from its start. */
    public int getScrollOffset() {
        return scrollOffset;
    }

    private void updateViews() {
        if (firstTabView != null) {
            float progress = Math.min(1f, scrollOffset / (float) fadeDistance);
            firstTabView.setAlpha(1f - progress);
        }
        if (edgeView != null) {
            edgeView.setVisibility(scrollOffset > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
