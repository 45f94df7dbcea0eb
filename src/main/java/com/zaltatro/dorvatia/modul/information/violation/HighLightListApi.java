package com.zaltatro.dorvatia.modul.information.violation;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the pinned date-header decoration asks of the highlight list: the group (day) of each
 * position, and the header view of a group, created and bound.
 */
public interface HighLightListApi {

    long getGroupIdAt(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position);
}
