package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when an adapter's data changed without a matching notify: the layout or
 * scroll pass is skipped and logged under the debug tag instead of crashing the app.
 */
public class FixGridLayoutManager extends GridLayoutManager {

    private String debugTag = "FixGridLayoutManager";

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FixGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public FixGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDebugTag(String tag) {
        this.debugTag = tag;
    }

    /** Another name of setDebugTag. */
    public void setDebugName(String name) {
        setDebugTag(name);
    }

    /** Another name of setDebugTag. */
    public void setTag(String tag) {
        setDebugTag(tag);
    }

    public void setLogTag(String tag) {
        this.debugTag = tag;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(debugTag, "onLayoutChildren", e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(debugTag, "scrollVerticallyBy", e);
            return 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(debugTag, "scrollHorizontallyBy", e);
            return 0;
        }
    }
}
