/*
 * Backs the horizontal card grid with its own copy of the rooms; setData replaces that copy and
 * redraws every card, and each bind hands the card its index, the banner's outer position, the
 * tablet flag and the current click listener.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.BasePlayHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.PlayRecomRoomHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The room grid inside a classify banner: one PlayRecomRoomHolder card per recommended room.
 */
public class RecomRoomGridAdapter extends RecyclerView.Adapter<PlayRecomRoomHolder> {
    private final List<PlayRecomRoomEntity> rooms = new ArrayList<>();
    private BasePlayHolder.ItemClickListener<PlayRecomRoomEntity> itemClickListener;
    private boolean tablet;
    /** The banner's row in the outer list, handed to the cards as their refer code. */
    private int position;

    /**
     * Read only in onBindViewHolder, so a change shows once the cards are bound again; nothing
     * here redraws them.
     */
    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setData(List<PlayRecomRoomEntity> list) {
        // The list is copied, so later changes to the caller's list stay unseen until setData is
        // called again; a null list leaves the grid empty.
        rooms.clear();
        if (list != null) {
            rooms.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BasePlayHolder.ItemClickListener<PlayRecomRoomEntity> listener) {
        this.itemClickListener = listener;
    }

    public PlayRecomRoomEntity getItem(int index) {
        return index >= 0 && index < rooms.size() ? rooms.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public PlayRecomRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PlayRecomRoomHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(PlayRecomRoomHolder holder, int index) {
        holder.bind(getItem(index), index, position, tablet);
        // Set on every bind so that a recycled card takes the listener that is current at that
        // moment.
        holder.setOnItemClickListener(itemClickListener);
    }
}
