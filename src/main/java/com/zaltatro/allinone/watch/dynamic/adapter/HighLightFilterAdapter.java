package com.zaltatro.allinone.watch.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterItemEntity;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;

import java.util.List;

public class HighLightFilterAdapter extends RecyclerView.Adapter<HighLightFilterAdapter.FilterViewHolder> {
    private boolean showCount = false;
    private int filterMode = 1;
    private Context context;
    private List<HighLightFilterItemEntity> items;
    private FilterItemClickListener itemClickListener;

    public HighLightFilterAdapter(Context context) {
        this.context = context;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setItems(List<HighLightFilterItemEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(FilterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.highlightFilterItem, parent, false);
            return new FilterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        if (holder == null || items == null || position >= items.size()) {
            return;
        }
        final HighLightFilterItemEntity entity = items.get(position);
        if (entity != null) {
            holder.bind(entity, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView countView;
        private View background;

        public FilterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds.IdRes.tagName);
            countView = (TextView) itemView.findViewById(ResourceIds.IdRes.tagCount);
            background = itemView.findViewById(ResourceIds.IdRes.tagBackground);
            countView.setVisibility(View.GONE);
            if (showCount) {
                ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }

        public void bind(final HighLightFilterItemEntity entity, int position) {
            if (entity != null) {
                nameView.setText(entity.getTagName());
                if (filterMode == 2 && NightModeManager.getInstance().isNightMode()) {
                    background.setBackgroundResource(ResourceIds.DrawableRes.filterTagBackgroundNight);
                    nameView.setTextColor(ColorUtils2.parseColorOrDefault("", 0));
                    if (entity.isSlelected) {
                        nameView.setTextColor(ColorUtils2.parseColorOrDefault("", 0));
                    }
                } else {
                    background.setBackgroundResource(ResourceIds.DrawableRes.filterTagBackground);
                    nameView.setTextColor(ColorUtils2.parseColorOrDefault("", 0));
                    if (entity.isSlelected) {
                        nameView.setTextColor(ColorUtils2.parseColorOrDefault("", 0));
                    }
                }
                countView.setVisibility(View.GONE);
                if (entity.getCount() > 0 && showCount) {
                    countView.setVisibility(View.VISIBLE);
                    int count = entity.getCount();
                    int maxCount = 99;
                    if (count >= maxCount) {
                        countView.setText("");
                    } else {
                        countView.setText(String.valueOf(count));
                    }
                }
            }
            if (itemView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(entity, showCount);
                        }
                    }
                });
            }
        }
    }

    public interface FilterItemClickListener {
        void onItemClick(HighLightFilterItemEntity entity, boolean isLongVideo);
    }
}
