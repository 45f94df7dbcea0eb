/*
 * Shows further videos as a row of cover images built in code, 90 by 120 dp each with a 6 dp gap
 * on the right. The data is kept by BaseRecyclerAdapter. setItems hands the list to setData, and
 * binding reads each entry back through getItem.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseRecyclerAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

/**
 * The horizontal row of a dynamic's further videos: one cover per video; a tap goes to the
 * item click listener with the video's position.
 */
public class MoreVideosAdapter extends BaseRecyclerAdapter {

    /**
     * Passes the list to the base class's setData.
     */
    public void setItems(List<DynamicsDetailEntity.DynamicsItem> items) {
        setData(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cover = new ImageView(parent.getContext());
        // 3:4 covers, 6 dp apart.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                DisplayUtils.dip2px(parent.getContext(), 90f), DisplayUtils.dip2px(parent.getContext(), 120f));
        lp.rightMargin = DisplayUtils.dip2px(parent.getContext(), 6f);
        cover.setLayoutParams(lp);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new CoverHolder(cover);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class's own binding runs first; the cover is loaded afterwards.
        super.onBindViewHolder(holder, position);
        Object item = getItem(position);
        // A cover is loaded only when both the holder and the entry have the expected types;
        // otherwise the cover keeps its current image.
        if (holder instanceof CoverHolder && item instanceof DynamicsDetailEntity.DynamicsItem) {
            ((CoverHolder) holder).bind((DynamicsDetailEntity.DynamicsItem) item);
        }
    }

    static class CoverHolder extends BaseViewHolder<DynamicsDetailEntity.DynamicsItem> {
        private final ImageView cover;

        CoverHolder(ImageView itemView) {
            super(itemView);
            cover = itemView;
        }

        @Override
        public void bind(DynamicsDetailEntity.DynamicsItem item) {
            // The placeholder colour fills the cover until the image from the item's cover URL
            // arrives.
            ImageLoader.with(cover.getContext()).load(item.getCoverUrl()).placeholder(R.color.fa_placeholder).into(cover);
        }
    }
}
