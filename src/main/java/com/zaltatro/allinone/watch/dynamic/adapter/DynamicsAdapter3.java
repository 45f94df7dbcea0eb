package com.zaltatro.allinone.watch.dynamic.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

public class DynamicsAdapter3 extends RecyclerView.Adapter<DynamicsAdapter3.DynamicsViewHolder> {
    private boolean colorEnabled;
    private List<DynamicsDetailEntity.DynamicsItem> items;
    private boolean selectedStyle;
    private AdapterListeners.OnItemClickListener listener;
    private boolean compactLeft;

    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    public void setCompactLeft(boolean compactLeft) {
        this.compactLeft = compactLeft;
    }

    public void setSelectedStyle(boolean selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public void setItems(List<DynamicsDetailEntity.DynamicsItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setListener(AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DynamicsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DynamicsViewHolder holder = DynamicsViewHolder.create(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        if (colorEnabled) {
            int color = ContextCompat.getColor(DorvatiaRouter.getApplication(), selectedStyle ? ResourceIds.ColorIds.titleSelectedStyle : ResourceIds.ColorIds.titleDefaultStyle);
            holder.titleView.setTextColor(color);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(DynamicsViewHolder holder, int position) {
        DynamicsDetailEntity.DynamicsItem entity = items.get(position);
        holder.bind(entity, position == getItemCount() - 1, compactLeft);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class DynamicsViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleView;
        private TextView viewCount;
        private int edgeMargin;
        private int innerMargin;

        public static DynamicsViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.dynamicsCoverItem, parent, false);
            return new DynamicsViewHolder(view);
        }

        public DynamicsViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ResourceIds.IdRes.coverImage);
            viewCount = itemView.findViewById(ResourceIds.IdRes.viewCount);
            titleView = itemView.findViewById(ResourceIds.IdRes.title);
            edgeMargin = DisplayUtils.dpToPx(itemView.getContext(), 13f);
            innerMargin = DisplayUtils.dpToPx(itemView.getContext(), 6f);
        }

        public void bind(DynamicsDetailEntity.DynamicsItem entity, boolean lastItem, boolean compactLeft) {
            itemView.setTag(entity);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.leftMargin = getAdapterPosition() == 0 ? (compactLeft ? 0 : edgeMargin) : innerMargin;
            params.rightMargin = lastItem ? edgeMargin : 0;
            itemView.setLayoutParams(params);

            viewCount.setText(NumberFormatUtils.formatNumber(entity.viewCnt));
            titleView.setText(entity.contentTitle);
            String cover = "";
            switch (entity.contentType) {
                case 3:
                    if (entity.shortVideoEntity != null) {
                        cover = entity.shortVideoEntity.list_cover;
                    }
                    break;
                case 5:
                    if (entity.highDetail != null) {
                        cover = entity.getHighLightVideoImgUrl();
                    }
                    break;
            }
            if (!TextUtils.isEmpty(cover)) {
                ImageLoader.with2(itemView.getContext())
                        .load(cover)
                        .placeholder(ResourceIds.ColorIds.coverPlaceholder)
                        .into(coverImage);
            } else {
                coverImage.setImageResource(ResourceIds.ColorIds.coverPlaceholder);
            }
        }
    }
}
