/*
 * Fills each ranking row from a GiftWallUserInfo. convert looks up the row's views, wraps them in
 * a RankViewHolder, picks the colour set and binds the 1-based rank with the user's avatar, light
 * count and nickname. The isSelf flag given at construction applies to every row: it picks the
 * dark-text palette and, when false, shows the divider.
 */
package com.zaltatro.android.kuqun.giftwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallRankResult;

/**
 * Describe:礼物排行榜填充数据
 */

public class GiftRankAdapter extends BaseQuickAdapter<GiftWallRankResult.GiftWallUserInfo, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; it sets highlight colours and divider visibility for all
     * rows.
     */
    private boolean isSelf;

    public GiftRankAdapter(Context context, boolean isSelf) {
        super(KuqunResources.LayoutRes.gift_wall_rank_item);
        this.mContext=context;
        this.isSelf = isSelf;
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftWallRankResult.GiftWallUserInfo item) {
        // A new holder is built on each bind. It only caches the views for this call and keeps the
        // context for colour lookups.
        RankViewHolder holder=new RankViewHolder(mContext);
        holder.rankIcon= (ImageView) helper.getView(KuqunResources.IdRes.rank_icon);
        holder.rankText=(TextView) helper.getView(KuqunResources.IdRes.rank_text);
        holder.avatar= (ImageView) helper.getView(KuqunResources.IdRes.rank_avatar);
        holder.nickname=(TextView)helper.getView(KuqunResources.IdRes.rank_nickname);
        holder.lightNumText=(TextView) helper.getView(KuqunResources.IdRes.rank_light_num);
        holder.countText=(TextView) helper.getView(KuqunResources.IdRes.rank_count);
        if (!isSelf){
            helper.getView(KuqunResources.IdRes.divider).setVisibility(View.VISIBLE);
        }
        holder.setHighlighted(isSelf);
        // The adapter position is 0-based, so adding 1 gives the displayed rank; position 0 shows
        // the first-place icon.
        holder.bind(helper.getAdapterPosition()+1, item);
    }

    public static class RankViewHolder{
        public ImageView rankIcon;
        public TextView rankText;
        public ImageView avatar;
        public TextView nickname;
        public TextView lightNumText;
        public TextView countText;
        private Context context;

        public RankViewHolder(Context context) {
            this.context = context;
        }

        /**
         * true gives the dark palette with a white nickname and light count; false gives the light
         * palette from the primary and secondary text colours.
         */
        public void setHighlighted(boolean isHighlighted){
            if (isHighlighted) {
                rankText.setTextColor(resolveColor(KuqunResources.ColorIds.text_secondary_dark));
                nickname.setTextColor(Color.WHITE);
                lightNumText.setTextColor(Color.WHITE);
                countText.setTextColor(resolveColor(KuqunResources.ColorIds.text_secondary_dark));
            } else {
                rankText.setTextColor(resolveColor(KuqunResources.ColorIds.text_secondary));
                nickname.setTextColor(resolveColor(KuqunResources.ColorIds.text_primary));
                lightNumText.setTextColor(resolveColor(KuqunResources.ColorIds.text_primary));
                countText.setTextColor(resolveColor(KuqunResources.ColorIds.text_secondary));
            }
        }

        /**
         * Ranks 1 to 3 show a medal image and hide the number. Above 3, the number shows at 13dp
         * instead. A rank of 0 or below overrides both with the not-listed text at 10dp. For
         * example, rank 5 hides the icon and shows "5".
         */
        public void bind(int rank, GiftWallRankResult.GiftWallUserInfo info){
            rankIcon.setVisibility(rank > 3?View.GONE:View.VISIBLE);
            rankText.setVisibility(rank > 3?View.VISIBLE:View.GONE);
            if(rank <=0){
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(KuqunResources.StringRes.rank_not_listed);
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,10.0f);
            } else if(rank==1){
                rankIcon.setImageResource(KuqunResources.DrawableRes.rank_first);
            } else if(rank==2){
                rankIcon.setImageResource(KuqunResources.DrawableRes.rank_second);
            } else if(rank==3){
                rankIcon.setImageResource(KuqunResources.DrawableRes.rank_third);
            } else{
                rankText.setText(String.valueOf(rank));
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,13.0f);
            }
            // The avatar size goes to loadImage as the boxed dimension resource id.
            KuqunUtils.loadImage(avatar, info.img, Integer.valueOf(KuqunResources.DimenRes.gift_wall_rank_avatar));
            lightNumText.setText(String.valueOf(info.lightNum));
            nickname.setText(info.nickName);
        }


        /**
         * Uses the getColor(int) form, which resolves the colour from the context's resources
         * without a theme.
         */
        private int resolveColor(int resId){
            return context.getResources().getColor(resId);
        }

    }

}
