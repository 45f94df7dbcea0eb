/*
 * Keeps its own copy of the viewer list and binds one inflated row per entry. setData replaces
 * that copy and redraws every row, onBindViewHolder fills the name and platform views, and a row
 * click is reported with the row's position at the moment of the click.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the room's viewer list: each viewer's nick name and the platform the viewer
 * watches from. A tap on a row goes to the ItemClickListener with the row's position.
 * showPlatform off leaves the platform out; listStyle is the room's viewer list style
 * (LiveRoomStateHelper.getListStyle()): style 1 lists the rows numbered.
 */
public class ViewerListAdapter extends RecyclerView.Adapter<ViewerListAdapter.ViewerHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final boolean showPlatform;
    private final ItemClickListener clickListener;
    private final int listStyle;
    private final List<ViewerEntity> data = new ArrayList<>();

    public ViewerListAdapter(boolean showPlatform, ItemClickListener clickListener, int listStyle) {
        this.showPlatform = showPlatform;
        this.clickListener = clickListener;
        this.listStyle = listStyle;
    }

    /**
     * Returns the adapter's own list, not a copy. A caller that changes it must notify the adapter
     * itself, because nothing here does.
     */
    public List<ViewerEntity> getData() {
        return data;
    }

    /**
     * The entries are copied into the adapter's list, so later changes to the caller's list do not
     * reach the rows. A null list leaves the adapter empty, and the whole list is redrawn either
     * way.
     */
    public void setData(List<ViewerEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobilelive_viewer_list_item, parent, false);
        return new ViewerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewerHolder holder, int position) {
        ViewerEntity entity = data.get(position);
        // A null nick name is shown as empty text, so with numbering on, the row at position 0
        // still reads "1. ".
        String name = entity.nickName == null ? "" : entity.nickName;
        holder.nameView.setText(listStyle == 1 ? (position + 1) + ". " + name : name);
        // The platform view is hidden when platforms are turned off or the entity has no platform
        // name. Setting GONE in the else branch also clears a reused row that had shown a
        // platform.
        if (showPlatform && !TextUtils.isEmpty(entity.plateName)) {
            holder.platformView.setText(entity.plateName);
            holder.platformView.setVisibility(View.VISIBLE);
        } else {
            holder.platformView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind, so a row that
                // moved since it was bound reports where it is now. A row being removed gives
                // NO_POSITION, and that click is dropped.
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewerHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView platformView;

        ViewerHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.viewer_list_item_name);
            platformView = itemView.findViewById(R.id.viewer_list_item_platform);
        }
    }
}
