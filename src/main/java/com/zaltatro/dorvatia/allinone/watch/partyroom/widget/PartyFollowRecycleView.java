package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal list of followed party rooms in the party room list header (follow_list); the adapter and layout manager are set by PartyRoomListAdapter.
 */
public class PartyFollowRecycleView extends RecyclerView {

    public PartyFollowRecycleView(Context context) {
        super(context);
    }

    public PartyFollowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyFollowRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
