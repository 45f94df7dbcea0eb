/*
 * Binds Member entries into RankAdapter's podium slots. It forwards its visible flag to each head
 * view so the coin text and wealth icon can be hidden.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;

import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.framework.common.utils.ListUtils;

public class MemberRankAdapter extends RankAdapter<Member> {

    public MemberRankAdapter(Context context, OnRankItemClickListener clickListener, int layoutRes) {
        super(context, clickListener, layoutRes);
    }

    /**
     * Read during binding, so it must be set before RankAdapter.setItems to affect the slots built
     * there.
     */
    private boolean visible = true;

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    @Override
    protected void bindItem(KuqunTopRankHeadView holder, int place, int dimenlRes) {
        if(!ListUtils.isNotEmpty(items))//没数据则不加载
            return;
        // Slots with no member become placeholders ranked place+1. For example, the third slot
        // becomes rank 3 when only two members exist.
        if(place<0||place>=items.size())//超出范围则默认设置
        {
            holder.setRankStyle(place+1);
            return;
        }
        holder.setTextVisible(visible);
        holder.bindData(items.get(place), place+1, dimenlRes);
    }
}
