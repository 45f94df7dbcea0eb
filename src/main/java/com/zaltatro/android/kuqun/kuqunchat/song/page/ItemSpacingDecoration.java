/*
 * Adds a 10 dp left gap before every RecyclerView item except the one at layout position 0, so
 * items are spaced apart without a gap before the first.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.page;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.utils.SystemUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        if (itemPosition > 0) {
            outRect.left = SystemUtils.dpToPx(10.0F);
        }
    }
}
