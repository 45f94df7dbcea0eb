package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The game grid of the party room list (game_list in its game row); the adapter and grid layout are set by PartyRoomListAdapter.
 */
public class PartyGameListRecycleView extends RecyclerView {

    public PartyGameListRecycleView(Context context) {
        super(context);
    }

    public PartyGameListRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyGameListRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
