package com.zaltatro.dorvatia.modul.taskcenter.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns that follow each other along the scroll direction
 * (orientation 1 horizontal, else vertical); each item takes its share of the page. Pages of one
 * row (or column) are laid out in item order. The listener hears which page is selected once
 * scrolling settles.
 */
public class PagerGridLayoutManager extends LinearLayoutManager {

    public interface PageChangeListener {
        void onPageSelected(int pageIndex);

        void onPageUnselected(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private PageChangeListener pageListener;
    private int currentPage = -1;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        super(null, orientation == 1 ? HORIZONTAL : VERTICAL, false);
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    public void setPageListener(PageChangeListener listener) {
        this.pageListener = listener;
    }

    /** Items a page holds. */
    public int getPageSize() {
        return rows * columns;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (getOrientation() == HORIZONTAL) {
            params.width = pageWidth / (columns * rows) - params.leftMargin - params.rightMargin;
        } else {
            params.height = pageHeight / (rows * columns) - params.topMargin - params.bottomMargin;
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updatePage();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePage();
        }
    }

    private void updatePage() {
        int first = findFirstCompletelyVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            first = findFirstVisibleItemPosition();
        }
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int page = first / getPageSize();
        if (page == currentPage) {
            return;
        }
        int previous = currentPage;
        currentPage = page;
        if (pageListener != null) {
            if (previous >= 0) {
                pageListener.onPageUnselected(previous);
            }
            pageListener.onPageSelected(page);
        }
    }
}
