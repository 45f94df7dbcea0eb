/*
 * Binds gift ranking entries into the podium slots built by RankAdapter. Each filled slot gets one
 * shared solid background drawable, which the head view later passes to the live-status loader.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.framework.common.utils.ListUtils;

public class GiftRankAdapter extends RankAdapter<GiftInfo> {

    public GiftRankAdapter(Context context, OnRankItemClickListener clickListener, int layoutRes) {
        super(context, clickListener, layoutRes);
    }

    private Drawable rankBackground = LevelStyleHelper.createSolidDrawable(0xffff5c8a, 8.0F);


    @Override
    protected void bindItem(KuqunTopRankHeadView holder, int place, int dimenlRes) {
        if(!ListUtils.isNotEmpty(items))//没数据则不加载
            return;
        // Slots past the end of the list become styled placeholders ranked place+1. For example,
        // place 2 becomes rank 3 when only two gifts exist.
        if(place<0||place>=items.size())//超出范围则默认设置
        {
            holder.setRankStyle(place+1);
            return;
        }
        // Must come before bindData, because bindData reads this drawable.
        holder.setRankDrawable(rankBackground);
        holder.bindData(items.get(place), place+1, dimenlRes);
    }
}
