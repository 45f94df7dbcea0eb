package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.utils.KgLog;

/**
 * The RecyclerView of the room's lists. Room data changes from socket messages while a list lays
 * out, so an inconsistency found during layout is logged instead of ending the room.
 */
public class KuqunRecyclerView extends RecyclerView {

    public KuqunRecyclerView(Context context) {
        super(context);
    }

    public KuqunRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
