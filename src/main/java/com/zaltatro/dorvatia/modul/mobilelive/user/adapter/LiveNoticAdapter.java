/*
 * Shows notices as title and content rows. setNotices swaps in the caller's list and refreshes
 * everything, but a null or empty list is ignored, so the previous notices stay on screen.
 * getItemCount follows the stored list's size.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveNoticEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveNoticAdapter extends RecyclerView.Adapter {

    class LiveNoticViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView contentView;

        public LiveNoticViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.fx_live_notic_item_title);
            this.contentView= (TextView) itemView.findViewById(R.id.fx_live_notic_item_content);
        }

        public void bind(LiveNoticEntity entity) {
            titleView.setText(entity.title);
            contentView.setText(entity.content);
        }
    }

    /**
     * Starts empty so getItemCount works before any notices are set.
     */
    private List<LiveNoticEntity> notices = new ArrayList<>();

    public LiveNoticViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_live_notic_dialog_item, parent, false);
        return new LiveNoticViewHolder(view);
    }

    public void bindHolder(LiveNoticViewHolder holder, int position) {
        // Positions beyond the list leave the holder unbound.
        if(position < notices.size()) {
            holder.bind(notices.get(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveNoticViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public void setNotices(List<LiveNoticEntity> notices) {
        if(notices == null || notices.isEmpty()) {
            return;
        }
        // Keeps the caller's list object itself, so later changes to it show up on the next bind.
        this.notices = notices;
        notifyDataSetChanged();
    }
}
