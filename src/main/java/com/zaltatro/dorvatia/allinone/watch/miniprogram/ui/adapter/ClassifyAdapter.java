/*
 * Keeps its own copy of the classify items and binds each one into a holder. Each row gets its tab
 * name, a selected background and name color driven by isSelect, the static tab image, and an
 * optional corner label. A click reads the holder's adapter position at tap time and passes it,
 * with the item, to the listener set by setClassifyClickListener. The adapter never changes
 * isSelect itself, so a new highlight needs new data through setData.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类弹窗的列表：每项显示游戏图标、名称和角标，选中项高亮；点击交给 OnClassifyClickListener
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {

    public interface OnClassifyClickListener {
        void onItemClick(View itemView, int position, MPSquareClassifyItem item);
    }

    private final Context context;
    /**
     * Filled only by setData, which copies the given list into this one. Later changes to the
     * caller's list are not seen until setData runs again.
     */
    private final List<MPSquareClassifyItem> items = new ArrayList<>();
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnClassifyClickListener classifyClickListener;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setClassifyClickListener(OnClassifyClickListener listener) {
        this.classifyClickListener = listener;
    }

    /**
     * A null list empties the adapter.
     */
    public void setData(List<MPSquareClassifyItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // The whole list is redrawn on every setData, even when few items changed.
        notifyDataSetChanged();
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.fa_play_game_item, parent, false);
        return new ClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClassifyViewHolder holder, int position) {
        final MPSquareClassifyItem item = items.get(position);
        // A null item is skipped, so its holder keeps the views and click listener from its
        // previous bind.
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.tabName);
        // Both branches set the background and the color, so a recycled holder never carries the
        // previous item's highlight.
        if (item.isSelect) {
            holder.selectBgView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.play_game_name_selected));
        } else {
            holder.selectBgView.setVisibility(View.GONE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.play_game_name_normal));
        }
        ImageLoader.with(context)
                .buildRequest(ImageUrlUtils.getImageUrl(context, item.tabStaticImg))
                .placeholder(ResourceIds.DrawableRes.play_game_logo_placeholder)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .loadRequest(holder.logoView);
        // Recycled holders keep the previous item's label, so both branches set visibility.
        if (item.labelData == null || TextUtils.isEmpty(item.labelData.labelStaticPic)) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            ImageLoader.with(context)
                    .buildRequest(ImageUrlUtils.getImageUrl(context, item.labelData.labelStaticPic))
                    .loadRequest(holder.labelView);
            holder.labelView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so after moves or
                // removals the listener still gets the current item. NO_POSITION, seen while a
                // layout change is pending, is ignored.
                int pos = holder.getAdapterPosition();
                if (classifyClickListener != null && pos != RecyclerView.NO_POSITION) {
                    classifyClickListener.onItemClick(v, pos, items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        final View selectBgView;
        final ImageView logoView;
        final TextView nameView;
        final ImageView labelView;

        ClassifyViewHolder(View itemView) {
            super(itemView);
            selectBgView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_view_select_bg);
            logoView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_iv_logo);
            nameView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_tv_name);
            labelView = itemView.findViewById(ResourceIds.IdRes.fa_play_game_iv_label);
        }
    }
}
