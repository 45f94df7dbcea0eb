package com.zaltatro.dorvatia.shortvideo.opus.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.shortvideo.opus.entity.OpusInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a user's short videos (opus list), one cell a video.
 */
public class OpusListAdapter extends RecyclerView.Adapter<OpusListAdapter.OpusHolder> {

    private final List<OpusInfoEntity> data = new ArrayList<>();

    /** A refresh replaces the videos, a later page adds to them. */
    public void setData(List<OpusInfoEntity> page, boolean refresh) {
        if (refresh) {
            data.clear();
        }
        if (page != null) {
            data.addAll(page);
        }
        notifyDataSetChanged();
    }

    public List<OpusInfoEntity> getData() {
        return data;
    }

    @Override
    public OpusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OpusHolder(cell);
    }

    @Override
    public void onBindViewHolder(OpusHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).id);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class OpusHolder extends RecyclerView.ViewHolder {
        OpusHolder(TextView itemView) {
            super(itemView);
        }
    }
}
