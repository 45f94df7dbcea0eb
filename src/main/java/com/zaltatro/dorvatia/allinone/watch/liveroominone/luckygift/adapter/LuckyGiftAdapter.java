/*
 * Shows lucky gifts in a nine-cell grid whose fifth cell (index 4) is a hidden spacer. setData
 * rebuilds a fixed list of nine blank entities and writes incoming gifts into the non-spacer slots
 * in order, so at most eight gifts appear. onBindViewHolder hides the spacer's container and draws
 * name, image and background for every other slot. Selection is only an index: setSelectedPosition
 * stores it without notifying, so the caller must refresh rows, while getSelectedItem and binding
 * read it. clear empties the list and resets the selection.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物九宫格数据适配器
 */
public class LuckyGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LuckyGiftListEntity> items;
    /**
     * -1 means nothing is selected, and getItem returns null for it.
     */
    private int selectedPosition = -1;

    public LuckyGiftAdapter(Context context) {
        this.items = new ArrayList<LuckyGiftListEntity>(9);
        this.context = context;
    }

    /**
     * A null or empty input returns early and leaves the current grid as it was. Otherwise gifts
     * fill slots in input order, skipping index 4: five gifts land at 0, 1, 2, 3 and 5. Unused
     * slots keep blank entities with an empty name and image path and gridId 0.
     */
    public void setData(List<LuckyGiftListEntity> giftListEntities) {
        if (giftListEntities == null || giftListEntities.isEmpty()) {
            return;
        }
        items.clear();
        //第五张图为空占位
        for (int i = 0; i < 9; i++) {
            LuckyGiftListEntity entity = new LuckyGiftListEntity();
            items.add(entity);
        }

        //将数据填充到空占位盒子中
        int count = 0;
        for (LuckyGiftListEntity entity : giftListEntities) {
            //跳过占位格
            while (isSpacer(count)) {
                count++;
            }
            //最多只展示九个礼物
            if (count >= 9) {
                break;
            }
            items.set(count, entity);

            count++;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.lucky_gift_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LuckyGiftListEntity entity = items.get(position);
        View leafLayout = holder.itemView.findViewById(AppResources.IdRes.lucky_gift_item_container);
        ImageView imageView = holder.itemView.findViewById(AppResources.IdRes.lucky_gift_item_image);
        TextView textView = holder.itemView.findViewById(AppResources.IdRes.lucky_gift_item_name);

        if (!isSpacer(position)) {
            leafLayout.setVisibility(View.VISIBLE);
            textView.setText(entity.name);
            ImageLoader.with2(context)
                    .placeholder(AppResources.DrawableRes.lucky_gift_default_image)
                    .error(AppResources.DrawableRes.lucky_gift_default_image)
                    .load(entity.imagePath).into(imageView);

            // Selection is matched by slot index, not by gift, so it stays on the same cell after
            // setData.
            leafLayout.setBackgroundResource(selectedPosition == position ? AppResources.DrawableRes.lucky_gift_item_selected_bg : AppResources.DrawableRes.lucky_gift_item_normal_bg);
        } else {
            leafLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public LuckyGiftListEntity getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public LuckyGiftListEntity getSelectedItem() {
        return getItem(selectedPosition);
    }

    /**
     * Blank slots, the spacer included, have gridId 0, so a lookup for 0 returns true whenever the
     * grid is filled.
     */
    public boolean containsGridId(long gridId) {
        for (LuckyGiftListEntity entity : items) {
            if (entity.gridId == gridId) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void clear() {
        selectedPosition = -1;
        items.clear();
        notifyDataSetChanged();
    }

    private boolean isSpacer(int pos) {
        return pos == 4;
    }
}
