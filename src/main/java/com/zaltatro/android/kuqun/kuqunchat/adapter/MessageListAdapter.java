/*
 * Shows SoundResItem entries as RecyclerView rows with an icon and a name, and passes a tapped
 * item to the ItemClickListener. setItems and clear both redraw every row. Each bound row stores
 * its item in the container's tag so the one shared click handler can find it.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.SoundResItem;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(SoundResItem item);
    }

    private Context context;
    private List<SoundResItem> items;
    private ItemClickListener clickListener;

    public MessageListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current items stay; a non-null list replaces them, with its
     * elements copied into the adapter's own list.
     */
    public void setItems(List<SoundResItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, and the adapter stays usable for a later setItems.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundResItem soundResItem = (SoundResItem) v.getTag();
            // With no listener set, taps are dropped.
            if (clickListener != null) {
                clickListener.onItemClick(soundResItem);
            }
        }
    };

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView avatar;
        public TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(KuqunResources.IdRes.sound_item_container);
            avatar = (ImageView) itemView.findViewById(KuqunResources.IdRes.sound_item_icon);
            nameText = (TextView) itemView.findViewById(KuqunResources.IdRes.sound_item_name);
            // The white tint is applied once when the holder is created, so every icon Glide later
            // loads into it is drawn white.
            avatar.setColorFilter(Color.WHITE);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        bindViewHolder(itemViewHolder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_sound_res_item, parent,
                false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        return itemViewHolder;
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        SoundResItem item = items.get(position);
        // A null entry skips binding, so a recycled holder keeps the image, text and tag of the
        // item it showed before.
        if (item != null) {
            com.bumptech.glide.Glide.with(context).load(item.imagePath).into(holder.avatar);
            holder.nameText.setText(item.resName);
            holder.container.setTag(item);
            holder.container.setOnClickListener(itemClickHandler);
        }
    }
}
