/*
 * Shows a horizontal strip of sub-game entries inside one list item. Item width is computed from
 * the screen width so that five items fit across. After a fold change it is recomputed, every
 * entity is flagged to resize, and the strip is rebound. The inner adapter and item holders are
 * non-static, so they read the outer itemWidth and clickListener directly. setData keeps only the
 * SubGameEntity elements, and clicks go to the listener set through setOnItemClickListener.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.livehall.entity.SubGameEntity;
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 父游戏子分类列表
 *
 */
public class SubGameListViewHolder extends BaseViewHolder {
    private RecyclerView recyclerView;
    private SubGameAdapter adapter;
    /**
     * Equals (screen width - 70dp) / 5 - 1, using integer division. For example, with a 1080px
     * screen at density 3: (1080 - 210) / 5 - 1 = 173px.
     */
    private int itemWidth;
    /**
     * Stays null until setOnItemClickListener is called; clicks do nothing until then.
     */
    private OnItemClickListener clickListener;

    public SubGameListViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(ResourceIds.ViewIds.Dg);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SubGameAdapter();
        recyclerView.setAdapter(adapter);
        itemWidth = (ScreenUtils.getScreenWidth(itemView.getContext())
                - ScreenUtils.dip2px(itemView.getContext(), 70.0F)) / 5 - 1;
    }

    @Override
    protected void onScreenFoldChanged2(Config config) {
        super.onScreenFoldChanged2(config);
        itemWidth = (ScreenUtils.getScreenWidth(itemView.getContext())
                - ScreenUtils.dip2px(itemView.getContext(), 70.0F)) / 5 - 1;
        SubGameAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        List<SubGameEntity> items = adapter.items;
        if (!CollectionUtils.isEmpty(items)) {
            for (SubGameEntity item : items) {
                item.resize = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The input is a raw list, and elements that are not SubGameEntity are dropped. A null input
     * gives an empty strip. The adapter holds a new list, so later changes to the caller's list do
     * not reach it.
     */
    public void setData(List items) {
        List<SubGameEntity> list = new ArrayList<>();
        if (items != null) {
            for (Object obj : items) {
                if (obj instanceof SubGameEntity) {
                    list.add((SubGameEntity) obj);
                }
            }
        }
        adapter.setItems(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    private class SubGameAdapter extends RecyclerView.Adapter {
        private List<SubGameEntity> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates SubGameItemHolder instances.
            bindItemHolder((SubGameItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public SubGameItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new SubGameItemHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.fu, parent, false));
        }

        public void bindItemHolder(SubGameItemHolder holder, int position) {
            // Positions outside the current list are skipped, leaving the holder as it was.
            if (items != null && position >= 0 && position < items.size()) {
                SubGameEntity data = items.get(position);
                holder.bindItem(data);
            }
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Replaces the whole list and triggers a full rebind.
         */
        public void setItems(List<SubGameEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class SubGameItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        /**
         * Read from resources, this is the left margin of the first item; itemSpacing is the left
         * margin of every other item.
         */
        private int itemSize;
        private int itemSpacing;
        /**
         * The width this holder last applied, compared with the current itemWidth at bind time.
         */
        private int appliedWidth;

        public SubGameItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds.ViewIds.Df);
            nameView = itemView.findViewById(ResourceIds.ViewIds.Dh);
            // Sized with itemWidth as it is at creation. Later width changes reach this holder
            // through the resize flag or a width mismatch found at bind.
            resizeItem();
            itemSize = itemView.getResources().getDimensionPixelOffset(ResourceIds.DimenIds.o);
            itemSpacing = itemView.getResources().getDimensionPixelOffset(ResourceIds.DimenIds.d);
        }

        /**
         * Makes the icon a square of itemWidth and sets the item's width to match, recording the
         * value in appliedWidth.
         */
        private void resizeItem() {
            appliedWidth = itemWidth;
            ViewGroup.LayoutParams iconLayoutParams = iconView.getLayoutParams();
            if (iconLayoutParams != null) {
                iconLayoutParams.width = itemWidth;
                iconLayoutParams.height = itemWidth;
            }
            iconView.setLayoutParams(iconLayoutParams);
            ViewGroup.LayoutParams itemLayoutParams = itemView.getLayoutParams();
            if (itemLayoutParams != null) {
                itemLayoutParams.width = itemWidth;
            }
            itemView.setLayoutParams(itemLayoutParams);
        }

        /**
         * A holder resizes when its entity is flagged or its applied width is out of date. A null
         * entity skips the content, but still gets a click listener that passes null on.
         */
        public void bindItem(SubGameEntity data) {
            if (data != null) {
                if (data.resize || appliedWidth != itemWidth) {
                    resizeItem();
                }
                // Cleared after use; holders sized with an older width still resize on bind.
                data.resize = false;
                nameView.setText(data.subName);
                ImageLoader.with2(itemView.getContext())
                        .buildRequest(data.icon)
                        .placeholder(ResourceIds.TabIconRes.eh)
                        .into(iconView);
                // An entity with subId 0 logs an exposure event every time it is bound, including
                // rebinds.
                if (data.subId == 0) {
                    StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_game_4968_allhero_exposure.getKey());
                }
            }
            itemView.setOnClickListener(v -> onItemClicked(data, v));
            // getAdapterPosition returns -1 while a position is pending, and then the margins are
            // left unchanged. Otherwise the first item gets itemSize and later items get
            // itemSpacing.
            final int position = getAdapterPosition();
            if (position >= 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
                    if (position == 0) {
                        lp.leftMargin = itemSize;
                    } else {
                        lp.leftMargin = itemSpacing;
                    }
                    itemView.setLayoutParams(lp);
                }
            }
        }

        private void onItemClicked(SubGameEntity data, View view) {
            if (clickListener != null) {
                clickListener.onItemClick(data);
            }
        }
    }

    /**
     * Receives the entity bound to the clicked item, which can be null.
     */
    public interface OnItemClickListener {
        void onItemClick(SubGameEntity entity);
    }
}
