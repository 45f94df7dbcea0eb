/*
 * Binds GiftInfo entries into list rows, each showing a cover image, a name, a formatted score, a
 * live-status label, a rank icon and a divider. Rows are reused through a GiftViewHolder kept in
 * the view's tag, and a recycled view whose tag is anything else is replaced by a fresh inflation.
 * The highlight drawable is built once in the constructor and passed to the live-status call of
 * every row.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.contribution.adapter.TopsAdapter;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.common.widget.AbsListAdapter;

public class GiftAdapter extends AbsListAdapter<GiftInfo> {
    private Context context;
    private LayoutInflater inflater;
    private Drawable highlightDrawable;

    public GiftAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The colour and the 6.0f value go to LevelStyleHelper once, so all rows share one
        // drawable instead of building one per bind.
        int levelColor = 0xFFFF5C8A;
        highlightDrawable = LevelStyleHelper.createSolidDrawable(levelColor, 6.0f);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder group=null;
        if(convertView!=null){
            Object obj = convertView.getTag();
            if(obj instanceof GiftViewHolder){
                group = (GiftViewHolder)obj;
            }
        }
        // Both a null convertView and a tag of another type lead here, and the new holder tags the
        // view itself in its constructor.
        if(group==null) {
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_gift_rank_item,null);
            group = new GiftViewHolder(convertView);
        }
        GiftInfo giftInfo = getItem(position);
        // A null item leaves the reused row showing whatever the previous bind put there.
        if(giftInfo!=null){
            KuqunUtilsCommon.loadImage(group.medalIcon, giftInfo.getCoverUrl(), Integer.valueOf(KuqunResources.DimenRes.rank_avatar_size));
            group.nameText.setText(giftInfo.name);
            String formatNum = TopsAdapter.formatNumber(giftInfo.score);
            group.subText.setText(formatNum);

            // loadLiveStatus may change amountText's visibility. The check below reads the result.
            KuqunUtils.loadLiveStatus(giftInfo.liveStatus, group.amountText, highlightDrawable);
            KuqunUtils.setRankIcons(position, group.avatarIcon, group.rankText);
            // The first row hides its divider with INVISIBLE, which keeps the divider's space in
            // the layout.
            group.divider.setVisibility(position==0?View.INVISIBLE: View.VISIBLE);
            boolean isAmountVisible = group.amountText.getVisibility() == View.VISIBLE;
            // Any state other than VISIBLE, including INVISIBLE, becomes GONE, so a hidden label
            // takes no space in the row.
            if (!isAmountVisible) {
                group.amountText.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public static class GiftViewHolder {
        public ImageView avatarIcon;
        public TextView rankText;
        public ImageView medalIcon;
        public TextView nameText;
        public TextView amountText;
        public TextView subText;
        public View divider;
        public View extraView;
        public ImageView levelIcon;



        /**
         * Looks up each child view once and stores this holder as the view's tag, which getView
         * relies on to recognise a reusable row.
         */
        public GiftViewHolder(View convertView) {
            avatarIcon = (ImageView) convertView.findViewById(KuqunResources.IdRes.rank_icon);
            rankText = (TextView) convertView.findViewById(KuqunResources.IdRes.rank_number);

            medalIcon = (ImageView) convertView.findViewById(KuqunResources.IdRes.gift_rank_avatar);
            nameText = (TextView) convertView.findViewById(KuqunResources.IdRes.rank_name);
            amountText = (TextView) convertView.findViewById(KuqunResources.IdRes.gift_rank_level);

            subText = (TextView) convertView.findViewById(KuqunResources.IdRes.gift_rank_amount);

            divider = convertView.findViewById(KuqunResources.IdRes.gift_rank_divider);

            extraView = convertView.findViewById(KuqunResources.IdRes.gift_rank_extra);
            levelIcon = (ImageView) convertView.findViewById(KuqunResources.IdRes.gift_rank_level_icon);

            convertView.setTag(this);
        }
    }
}
