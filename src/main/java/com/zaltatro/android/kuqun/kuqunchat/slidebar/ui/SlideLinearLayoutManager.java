package com.zaltatro.android.kuqun.kuqunchat.slidebar.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.utils.KgLog;

/**
 * The layout manager of the side bar's lists. Their items change from the network while they lay
 * out, so an inconsistency found during layout is logged instead of ending the room.
 */
public class SlideLinearLayoutManager extends LinearLayoutManager {

    public SlideLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
