package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/** Even gaps between the cards of the ku card grid: half a gap on each side of a card, a full gap below it. */
public class KuCardItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public KuCardItemDecoration(Context context) {
        this.spacing = context != null ? DisplayUtils.dip2px(context, 8.0f) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.left = half;
        outRect.right = half;
        outRect.bottom = spacing;
    }
}
