/*
 * Shows the recommended stars of the offline room, each with avatar and name. A tap hands the star
 * and its current position to the callback. The adapter keeps its own list. setData replaces the
 * contents without a change notification, while removeAt notifies the removal. findPosition
 * locates a star by room id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendStarList;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars recommended on the offline room page: each shows its avatar and name; a tap hands the
 * star and its position to the callback.
 */
public class RecommendStarAdapter extends RecyclerView.Adapter<RecommendStarAdapter.StarHolder> {

    public interface StarClickCallback {
        void onStarClick(RecommendStarList.RecommendStarEntity star, int position);
    }

    private final Activity activity;
    private final StarClickCallback callback;
    /**
     * setData copies entries into this list, so later changes to the caller's list do not show
     * here. getItems returns this live list, and edits made through it send no notification.
     */
    private final List<RecommendStarList.RecommendStarEntity> items = new ArrayList<>();

    public RecommendStarAdapter(Activity activity, StarClickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A null list empties the adapter.
     */
    public void setData(List<RecommendStarList.RecommendStarEntity> stars) {
        items.clear();
        if (stars != null) {
            items.addAll(stars);
        }
    }

    public List<RecommendStarList.RecommendStarEntity> getItems() {
        return items;
    }

    public RecommendStarList.RecommendStarEntity getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The position of the star of room roomId, -1 when none. */
    public int findPosition(int roomId) {
        // Null entries are skipped, and the first match wins when two stars share a roomId.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).roomId == roomId) {
                return i;
            }
        }
        return -1;
    }

    public void removeAt(int position) {
        // An out-of-range position is ignored, so nothing is removed or notified.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_offline_recommend_star_item, parent, false);
        return new StarHolder(view);
    }

    @Override
    public void onBindViewHolder(final StarHolder holder, int position) {
        final RecommendStarList.RecommendStarEntity star = getItem(position);
        // A null entry leaves the recycled holder showing whatever it last bound.
        if (star == null) {
            return;
        }
        holder.nameView.setText(star.nickName);
        ImageLoader.with2(activity).buildRequest(ImageUrlUtils.normalizeUrl(star.userLogo))
                .placeholder(R.drawable.fa_offline_recommend_star_placeholder)
                .into(holder.coverView);
        // The star is fixed at bind time, but the position is read at click time. After removeAt
        // shifts rows, getAdapterPosition gives the current index, or RecyclerView.NO_POSITION
        // (-1) while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStarClick(star, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks up the cover and name views once per holder, so binding does not search the layout
     * again.
     */
    static class StarHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;

        StarHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.offline_recommend_star_cover);
            nameView = (TextView) itemView.findViewById(R.id.offline_recommend_star_name);
        }
    }
}
