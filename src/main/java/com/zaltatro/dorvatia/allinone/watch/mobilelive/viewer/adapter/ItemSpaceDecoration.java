package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * The row the song list shows while it has no songs: one line of text (titleView), set by the
 * adapter.
 */
public class ItemSpaceDecoration extends RecyclerView.ViewHolder {

    public final TextView titleView;

    /** The chorus list's empty row. */
    public ItemSpaceDecoration(ViewGroup parent) {
        this(parent, R.layout.song_list_empty_chorus);
    }

    public ItemSpaceDecoration(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        titleView = itemView.findViewById(R.id.song_list_empty_title);
    }
}
