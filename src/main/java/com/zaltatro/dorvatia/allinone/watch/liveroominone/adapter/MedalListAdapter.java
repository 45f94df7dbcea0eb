/*
 * Backs a RecyclerView of square medal icons. setData copies the given list, onCreateViewHolder
 * builds a bare ImageView for each row, and onBindViewHolder loads each MedalEntity's image and
 * fades the unlit ones. Every icon's tap goes to the one no-argument listener, so a click carries
 * no position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of medal icons on a user card; unlit medals are drawn faded. A tap on any icon goes to
 * the item click listener (the medal wall opens as a whole).
 */
public class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.MedalHolder> {

    public interface OnItemClickListener {
        void onItemClick();
    }

    private static final int ICON_DP = 32;

    /**
     * Held as Object because setData takes a raw List. Entries that are not MedalEntity still
     * count as rows but show no image.
     */
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the whole list. Null leaves it empty, and the full refresh redraws every row.
     */
    public void setData(List data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public MedalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        // Converts dp to pixels, cast down to an int: density 3.0 gives 96 px.
        int size = (int) (ICON_DP * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // A gap of a quarter of the icon after each one, 24 px in the same example.
        params.rightMargin = size / 4;
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new MedalHolder(icon);
    }

    @Override
    public void onBindViewHolder(MedalHolder holder, int position) {
        Object item = items.get(position);
        ImageView icon = (ImageView) holder.itemView;
        if (item instanceof MedalEntity) {
            MedalEntity medal = (MedalEntity) item;
            // Lit medals draw fully opaque and unlit ones at 40% opacity.
            icon.setAlpha(medal.isLighted() ? 1f : 0.4f);
            ImageLoader.with(icon.getContext()).load(medal.getMedalUrl()).into(icon);
        } else {
            icon.setImageDrawable(null);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still gets the
                // tap.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MedalHolder extends RecyclerView.ViewHolder {
        MedalHolder(View itemView) {
            super(itemView);
        }
    }
}
