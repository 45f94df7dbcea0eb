package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.BroadcastEntity;

/**
 * The holder of a play list's live-room entrance row (view type 8), made by the adapter's
 * ViewHolderFactory from the play_together_broadcast_item layout.
 */
public abstract class BroadcastViewHolder extends RecyclerView.ViewHolder {
    protected String sourceType = "";

    public BroadcastViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(BroadcastEntity entity, int position);

    /** The list's source type ("9": the game-zone search). */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType == null ? "" : sourceType;
    }
}
