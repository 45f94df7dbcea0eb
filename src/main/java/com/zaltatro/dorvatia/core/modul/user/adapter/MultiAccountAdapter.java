/*
 * Shows a fixed set of accounts in a RecyclerView. The constructor copies the given entries into
 * the adapter's own list, a null list giving an empty adapter, and no method changes that list
 * afterwards. Each row is drawn either from the nested FxMultiAccountEntity, with avatar, nickname
 * and star and rich level badges, or, for other accounts, from the outer entity's picture and
 * nickname with both badges hidden. Tapping a row hands the outer entity's user id to the listener
 * given at construction.
 */
package com.zaltatro.dorvatia.core.modul.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.core.modul.user.entity.FxMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiAccountAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Filled once by addAll in the constructor, so later changes to the caller's list do not alter
     * the rows.
     */
    private List<KgMultiAccountEntity> accounts = new ArrayList<>();

    private MultiAccountItemListener listener;

    public MultiAccountAdapter(Context context, List<KgMultiAccountEntity> accountEntities, MultiAccountItemListener listener) {
        this.context = context;
        if (accountEntities != null) {
            this.accounts.addAll(accountEntities);
        }
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MultiAccountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MultiAccountViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the item root's XML width and
        // height.
        View view = View.inflate(context, R.layout.fx_multi_account_item_view, null);
        MultiAccountViewHolder viewHolder = new MultiAccountViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(MultiAccountViewHolder holder, int position) {
        // A null entry binds nothing, so a recycled holder keeps the previous account's content
        // and click listener.
        KgMultiAccountEntity entity = accounts.get(position);
        if (entity != null) {
            if (entity.isFxAccount()) {
                FxMultiAccountEntity fxEntity = entity.getFxMultiAccountEntity();
                // Both branches request the avatar at the "200x200" size string and fall back to
                // the default circle drawable.
                String logoUrl = ImageUrlHelper.buildUrl(fxEntity.getUserLogo(), "200x200");
                ImageLoader.with2(context).buildRequest(logoUrl).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(holder.avatar);
                holder.nickname.setText(fxEntity.getNickName());
                // Visibility is set in both arms because holders are recycled; a level of 0 or
                // below hides the badge a previous account may have shown.
                if (fxEntity.getStarLevel() > 0) {
                    holder.starLevel.setVisibility(View.VISIBLE);
                    RichLevelUtils.showStarLevel(context, fxEntity.getStarLevel(), holder.starLevel);
                } else {
                    holder.starLevel.setVisibility(View.GONE);
                }
                if (fxEntity.getRichLevel() > 0) {
                    holder.richLevel.setVisibility(View.VISIBLE);
                    RichLevelUtils.showRichLevel(context, fxEntity.getRichLevel(), holder.richLevel);
                } else {
                    holder.richLevel.setVisibility(View.GONE);
                }
            } else {
                String logoUrl = ImageUrlHelper.buildUrl(entity.getPic(), "200x200");
                ImageLoader.with2(context).buildRequest(logoUrl).circleCrop().placeholder(R.drawable.fa_default_user_circle).into(holder.avatar);
                holder.nickname.setText(entity.getNickname());
                // Non-Fx accounts never show level badges; both are hidden explicitly for the same
                // recycling reason.
                holder.starLevel.setVisibility(View.GONE);
                holder.richLevel.setVisibility(View.GONE);
            }
            // Each bind replaces the previous listener, and the listener captures this entity, so
            // a tap reports the account bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The outer entity's user id is sent for both kinds of account.
                        listener.onAccountClick(entity.getUserid());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class MultiAccountViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        ImageView richLevel;

        ImageView starLevel;

        TextView nickname;

        public MultiAccountViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.fx_multi_account_item_userlogo);
            this.nickname = (TextView) itemView.findViewById(R.id.fx_multi_account_item_nickname);
            this.richLevel = (ImageView) itemView.findViewById(R.id.fx_multi_account_item_richlevel);
            this.starLevel = (ImageView) itemView.findViewById(R.id.fx_multi_account_item_starlevel);

        }
    }

    public interface MultiAccountItemListener {


        /**
         * Receives the value of KgMultiAccountEntity.getUserid() for the tapped row.
         */
        void onAccountClick(long kugouId);

    }
}
