package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The room's message list. It tells which rows are on screen, so a change of a user's data only
 * redraws the list when one of that user's messages is visible.
 */
public class KuqunMsgRecyclerView extends KuqunRecyclerView {

    public KuqunMsgRecyclerView(Context context) {
        super(context);
    }

    public KuqunMsgRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunMsgRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter position of the first row on screen (completely shown when completely is true);
     * RecyclerView.NO_POSITION without a linear layout manager or rows.
     */
    public int findFirstVisiblePosition(boolean completely) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        return completely ? linear.findFirstCompletelyVisibleItemPosition() : linear.findFirstVisibleItemPosition();
    }

    /** As findFirstVisiblePosition, for the last row on screen. */
    public int findLastVisiblePosition(boolean completely) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        return completely ? linear.findLastCompletelyVisibleItemPosition() : linear.findLastVisibleItemPosition();
    }
}
