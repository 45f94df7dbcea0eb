/*
 * Fills the rows of a gift ranking from a list of user gift entries. Each row is inflated from a
 * layout resource, and its views are looked up once in GiftViewHolder. onBindViewHolder then
 * writes the place, the nickname, the gift count and the avatar into those views.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftListEntity;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.R;

import java.util.List;

/**
 * Rows of a dynamic's gift ranking: place, avatar, nickname and number of gifts. The list is the
 * caller's; the caller changes it and notifies.
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {
    /**
     * Used both to inflate rows and to load avatars, instead of the parent view's context.
     */
    private final Context context;
    private final List<DynamicGiftListEntity.UserGiftEntity> gifts;

    public GiftListAdapter(Context context, List<DynamicGiftListEntity.UserGiftEntity> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.side_dynamic_gift_rank_item, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        // A null entry leaves the row's views untouched.
        DynamicGiftListEntity.UserGiftEntity entity = gifts.get(position);
        if (entity == null) {
            return;
        }
        // The place is 1-based: position 0 shows "1".
        holder.indexView.setText(String.valueOf(position + 1));
        holder.nameView.setText(entity.nickName);
        holder.numView.setText(String.valueOf(entity.giftNum));
        // The default avatar shows while the logo loads, or if no logo is given.
        ImageLoader.with2(context)
                .load(entity.userLogo)
                .placeholder(R.drawable.fx_default_avatar)
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty ranking instead of failing.
        return gifts != null ? gifts.size() : 0;
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        final TextView indexView;
        final ImageView avatarView;
        final TextView nameView;
        final TextView numView;

        GiftViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.side_gift_rank_index);
            avatarView = itemView.findViewById(R.id.side_gift_rank_avatar);
            nameView = itemView.findViewById(R.id.side_gift_rank_name);
            numView = itemView.findViewById(R.id.side_gift_rank_num);
        }
    }
}
