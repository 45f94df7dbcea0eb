/*
 * Binds a fixed copy of multi-account entries to rows that also show a follower count with a note
 * and mark which account is logged in. For an Fx account the nested FxMultiAccountEntity supplies
 * avatar, nickname, level badges and the fans-and-note line; for any other account the outer
 * entity supplies avatar and nickname, the badges are hidden and the line shows only the
 * placeholder note. Each bound row compares its user id with SessionState.getUserId() to show
 * either the current-login label or the login label. Row taps report the outer entity's user id to
 * the listener.
 */
package com.zaltatro.dorvatia.core.modul.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.entity.FxMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiAccountNewAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Filled once in the constructor from a non-null argument; no method adds, removes or replaces
     * entries later.
     */
    private List<KgMultiAccountEntity> accounts = new ArrayList<>();

    private MultiAccountNewItemListener listener;

    public MultiAccountNewAdapter(Context context, List<KgMultiAccountEntity> accountEntities, MultiAccountNewItemListener listener) {
        this.context = context;
        if (accountEntities != null) {
            this.accounts.addAll(accountEntities);
        }
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MultiAccountNewViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MultiAccountNewViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the item layout's XML width
        // and height take effect, while RecyclerView itself attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_multi_account_new_item_view, parent, false);
        MultiAccountNewAdapter.MultiAccountNewViewHolder viewHolder = new MultiAccountNewAdapter.MultiAccountNewViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(MultiAccountNewViewHolder holder, int position) {
        // A null entry binds nothing, leaving a recycled holder with the previous account's
        // content, labels and listener.
        KgMultiAccountEntity entity = accounts.get(position);
        if (entity != null) {
            if (entity.isFxAccount()) {
                FxMultiAccountEntity fxEntity = entity.getFxMultiAccountEntity();
                String logoUrl = ImageUrlHelper.buildUrl(fxEntity.getUserLogo(), "200x200");
                ImageLoader.with2(context).buildRequest(logoUrl).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(holder.avatar);
                holder.nickname.setText(fxEntity.getNickName());
                // Visibility is set on both arms because holders are recycled; a level of 0 or
                // below hides the badge.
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
                // A null or empty accountTips falls back to the placeholder note; for example
                // empty tips give the formatted fans count, the fans label, a dot, then the
                // placeholder.
                String note = TextUtils.isEmpty(fxEntity.accountTips) ? "暂无备注" : fxEntity.accountTips;
                holder.fansAndNoteTv.setText(NumberFormatUtils.formatCount(fxEntity.getFansCount()) + "粉丝 · " + note);
            } else {
                // Non-Fx rows have no fans count, so the line holds only the placeholder note.
                holder.fansAndNoteTv.setText("暂无备注");
                String logoUrl = ImageUrlHelper.buildUrl(entity.getPic(), "200x200");
                ImageLoader.with2(context).buildRequest(logoUrl).circleCrop().placeholder(R.drawable.fa_default_user_circle).into(holder.avatar);
                holder.nickname.setText(entity.getNickname());
                // Both badges are hidden explicitly so a recycled holder does not keep an Fx
                // account's badges.
                holder.starLevel.setVisibility(View.GONE);
                holder.richLevel.setVisibility(View.GONE);
            }
            // The outer user id is compared for both kinds of account, and exactly one of the two
            // labels ends up visible on each bound row.
            if (entity.getUserid() == SessionState.getUserId()) {
                holder.currentLoginTv.setVisibility(View.VISIBLE);
                holder.loginTv.setVisibility(View.GONE);
            } else {
                holder.currentLoginTv.setVisibility(View.GONE);
                holder.loginTv.setVisibility(View.VISIBLE);
            }
            // Replaced on every bind and capturing this entity, so a tap reports the account bound
            // last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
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

    static class MultiAccountNewViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        ImageView richLevel;

        ImageView starLevel;

        TextView nickname;

        TextView loginTv;

        TextView currentLoginTv;

        TextView fansAndNoteTv;


        public MultiAccountNewViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.fx_multi_account_item_userlogo);
            this.nickname = (TextView) itemView.findViewById(R.id.fx_multi_account_item_nickname);
            this.richLevel = (ImageView) itemView.findViewById(R.id.fx_multi_account_item_richlevel);
            this.starLevel = (ImageView) itemView.findViewById(R.id.fx_multi_account_item_starlevel);
            this.loginTv = (TextView) itemView.findViewById(R.id.fx_multi_account_login_tv);
            this.currentLoginTv = (TextView) itemView.findViewById(R.id.fx_multi_account_current_login_tv);
            this.fansAndNoteTv = (TextView) itemView.findViewById(R.id.fx_multi_account_fans_and_note_tv);

        }
    }

    public interface MultiAccountNewItemListener {


        /**
         * Receives the outer entity's getUserid() for the tapped row.
         */
        void onAccountClick(long kugouId);

    }
}
