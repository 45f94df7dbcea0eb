/*
 * Builds a horizontal three-slot podium of KuqunTopRankHeadView views inside its own LinearLayout,
 * which the caller gets from getContainer. setItems copies the list, rebuilds all three slots and
 * lets the subclass fill each one through bindItem. Clicking a slot reports that slot's tag to
 * OnRankItemClickListener: the bound data, or null for a placeholder.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RankAdapter<T> implements View.OnClickListener {

    public interface OnRankItemClickListener {
        void onItemClick(Object object);
    }

    protected OnRankItemClickListener listener;
    protected ArrayList<T> items;
    private LinearLayout container;
    private Context context;

    public RankAdapter(Context context, OnRankItemClickListener clickListener, int layoutRes) {
        this.items = new ArrayList<T>();
        this.context = context;
        this.listener = clickListener;
        this.layoutRes = layoutRes;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public LinearLayout getContainer() {
        return container;
    }

    private int layoutRes;

    /**
     * A null or empty list leaves the current items and views unchanged. Otherwise the copy
     * replaces the old items and exactly three slots are rebuilt, whatever the list size. top is
     * each slot's top margin in pixels.
     */
    public void setItems(List<T> datas, int top) {

        if (!ListUtils.isNotEmpty(datas))
            return;

        if (this.items != null) {
            items.clear();
        } else {
            this.items = new ArrayList<T>();
        }

        this.items.addAll(datas);

        container.removeAllViews();

        // Adding place 1, then 0, then 2 puts first place in the middle, second on the left and
        // third on the right.
        addRankView(1, top); // 先添加排名2的View
        addRankView(0, top); // 再添加排名1的View
        addRankView(2, top); // 最后添加排名3的View
    }

    private void addRankView(int place, int top) {
        KuqunTopRankHeadView head = new KuqunTopRankHeadView(context, layoutRes);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                SystemUtils.dpToPx(226.0F));
        layoutParams.topMargin = top;
        // The slots share the screen width minus 30dp: first place gets 12/34 and the others 11/34
        // each. Example: on a 1080px screen where 30dp is 90px, 990px remain, giving 349px for the
        // middle slot and 320px for each side.
        float avaiableWidth = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30.0F)) * 1f;
        layoutParams.width = place != 0 ? (int) (avaiableWidth * (11 / 34f)) : (int) ((12 / 34f) * avaiableWidth);
        head.setLayoutParams(layoutParams);

        container.addView(head);
        // The view is added before binding, and first place gets the larger avatar dimension.
        bindItem(head, place, place==0?KuqunResources.DimenRes.rank_avatar_size_first:KuqunResources.DimenRes.rank_avatar_size);
        head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v.getTag());
        }
    }

    protected abstract void bindItem(KuqunTopRankHeadView holder, int place, int dimenlRes);
}
