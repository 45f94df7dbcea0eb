package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.livehall.entity.ConferenceCategoryInfo;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;

/**
 * Holder of a conference card of the category list. It keeps the conference it shows; the
 * adapter sets the click that opens the conference.
 */
public class ConferenceViewHolder extends RecyclerView.ViewHolder {
    private final HomeListAdapter adapter;
    private ConferenceCategoryInfo entity;

    public ConferenceViewHolder(HomeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public void bind(ConferenceCategoryInfo entity, int position) {
        this.entity = entity;
        itemView.setTag(position);
    }
}
