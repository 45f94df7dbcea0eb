/*
 * Shows a horizontal strip of week star gifts, each row a gift image with an optional name below,
 * built in code rather than inflated. A row keeps only a gift id, and bind looks the image and
 * name up in the gift store cache. The adapter holds one selected position. Changing it refreshes
 * only the old and new rows, and the selected row is drawn at full opacity against 0.6 for the
 * others. Clicks go to the inherited item click listener with the row's current adapter position.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarGiftRankEntity;

/**
 * 周星礼物横向列表：每项是礼物图（和礼物名），图和名取自礼物商店缓存；选中的一项高亮。
 */
public class WeekStarGiftAdapter extends AdapterListeners<WeekStarGiftRankEntity> {

    private final Context context;
    /** 礼物图下面显示礼物名 */
    private final boolean showName;
    /**
     * -1 means nothing is selected; an out-of-range value is stored but refreshes no row.
     */
    private int selectedPosition = -1;

    public WeekStarGiftAdapter(Context context, boolean showName) {
        this.context = context;
        this.showName = showName;
    }

    public void setSelectedPosition(int position) {
        // Both rows are redrawn so the old highlight clears. For example, moving from 2 to 5
        // refreshes rows 2 and 5, while a start at -1 refreshes only the new row.
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 礼物id在列表里的位置，没有时为-1
     */
    public int findPositionByGiftId(int giftId) {
        // Null entries are skipped, and if an id repeats the first match wins.
        for (int i = 0; i < dataList.size(); i++) {
            WeekStarGiftRankEntity entity = dataList.get(i);
            if (entity != null && entity.getGiftId() == giftId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LinearLayout itemView = new LinearLayout(ctx);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtils.dip2px(ctx, 6f);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(ctx);
        int size = DisplayUtils.dip2px(ctx, 48f);
        itemView.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(ctx);
        name.setTextSize(11f);
        name.setSingleLine(true);
        // Set once when the holder is created; this works because showName is final for the
        // adapter's life.
        name.setVisibility(showName ? View.VISIBLE : View.GONE);
        itemView.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GiftHolder(itemView, image, name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The selected state and alpha are set on every bind, so a recycled row never keeps
        // another row's highlight.
        super.onBindViewHolder(holder, position);
        if (holder instanceof GiftHolder) {
            ((GiftHolder) holder).bind(getItem(position));
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.6f);
        }
    }

    private class GiftHolder extends BaseRecyclerViewHolder<WeekStarGiftRankEntity> {
        private final ImageView image;
        private final TextView name;

        GiftHolder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClickListener listener = getOnItemClickListener();
                    // Read at click time, not bind time, so rows shifted by later changes still
                    // report the right position; NO_POSITION, during a pending layout change,
                    // drops the click.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public void bind(WeekStarGiftRankEntity data) {
            super.bind(data);
            // Null data and a gift missing from the cache both lead to the else branch.
            GiftListInfo.GiftList gift = data == null ? null : GiftStoreCache.getInstance().getGiftById(data.getGiftId());
            if (gift != null) {
                ImageLoader.with2(context)
                        .buildRequest(ImageUrlHelper.resolveUrl(gift.image, ""))
                        .build()
                        .into(image);
                name.setText(gift.name);
            } else {
                // Cleared so a recycled row does not keep showing the previous gift.
                image.setImageDrawable(null);
                name.setText("");
            }
        }
    }
}
