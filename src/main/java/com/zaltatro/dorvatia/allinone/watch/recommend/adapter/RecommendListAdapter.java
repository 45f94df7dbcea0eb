/*
 * Keeps its own list of UI entities, which setData replaces in full and clear empties, each
 * followed by a full refresh. Each entity's UI type picks one of two view types. Bottom entities
 * get a static inflated row with nothing bound, and all other entities get a room row whose cover
 * and name come from the entity's HomeRoom. Room rows report taps to the listener set through
 * setOnItemClickListener, passing the position and entity they were bound with.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.util.RecommendListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of a recommend tab: a cover and the star's name per room, and the "bottom" row after
 * the last page. A click on a room goes to the item click listener.
 */
public class RecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ROOM = 0;
    private static final int TYPE_BOTTOM = 1;

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter: setData copies the given list into it, so later changes to the
     * caller's list do not show here.
     */
    private final List<RecommendListUiEntity> data = new ArrayList<>();
    private RecommendItemClickListener itemClickListener;

    public interface RecommendItemClickListener {
        void onItemClick(int pos, RecommendListUiEntity uiEntity);
    }

    public RecommendListAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setOnItemClickListener(RecommendItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must notify the adapter itself.
     */
    public List<RecommendListUiEntity> getData() {
        return data;
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setData(List<RecommendListUiEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecommendListUiEntity entity = data.get(position);
        // A null entity counts as a room row, so it is bound with an empty name and the
        // placeholder cover.
        return entity != null && RecommendListUtils.UI_TYPE_BOTTOM.equals(entity.getUiType()) ? TYPE_BOTTOM : TYPE_ROOM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOTTOM) {
            // The bottom row needs no holder fields or binding, so an anonymous holder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.recommend_list_bottom_item, parent, false)) {
            };
        }
        return new RoomHolder(inflater.inflate(R.layout.recommend_list_room_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bottom rows are skipped here because only room rows carry data.
        if (!(holder instanceof RoomHolder)) {
            return;
        }
        final RecommendListUiEntity entity = data.get(position);
        HomeRoom room = entity != null ? entity.getRoomData() : null;
        RoomHolder roomHolder = (RoomHolder) holder;
        roomHolder.nameText.setText(room != null ? room.getNickName() : "");
        if (room != null) {
            ImageLoader.with(roomHolder.coverImage.getContext())
                    .buildRequest(room.getImgPath())
                    .placeholder(R.color.recommend_cover_placeholder)
                    .loadRequest(roomHolder.coverImage);
        } else {
            // Sets the placeholder explicitly so a recycled row does not keep the cover of the
            // room it showed before.
            roomHolder.coverImage.setImageResource(R.color.recommend_cover_placeholder);
        }
        // The position is captured at bind time and passed to the listener along with the entity;
        // a tap on a null entity, or with no listener set, does nothing.
        final int pos = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && entity != null) {
                    itemClickListener.onItemClick(pos, entity);
                }
            }
        });
    }

    /**
     * Looks up the cover and name views once per inflated row, so binding does not search the view
     * tree again.
     */
    private static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView nameText;

        RoomHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.recommend_room_cover);
            nameText = itemView.findViewById(R.id.recommend_room_name);
        }
    }
}
