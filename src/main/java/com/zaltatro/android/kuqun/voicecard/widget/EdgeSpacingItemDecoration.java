/*
 * RecyclerView decoration that gives each item one of three offset sets, chosen by adapter
 * position: first, last or middle. The constructor passes two six-int arrays to the setters, which
 * copy them into twelve fields. getItemOffsets reads those fields on every call, so a later setter
 * call changes what the next call returns.
 */
package com.zaltatro.android.kuqun.voicecard.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 处理RecyclerView边缘间距
 */
public class EdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int firstLeft;
    private int firstRight;
    private int lastLeft;
    private int lastRight;
    private int middleLeft;
    private int middleRight;

    private int firstTop;
    private int firstBottom;
    private int lastTop;
    private int lastBottom;
    private int middleTop;
    private int middleBottom;

    public EdgeSpacingItemDecoration(int[] horizontal, int[] vertical) {
        setHorizontalOffsets(horizontal);
        setVerticalOffsets(vertical);
    }

    /**
     * 设置水平方向边缘间距处理, int数组长度为6
     *
     * @param horizontal 0: first left, 1: first right, 2: middle left, 3: middle right, 4: last left, 5: last right
     */
    public void setHorizontalOffsets(int[] horizontal) {
        // A null array, or one that is not exactly six long, is skipped and the current values
        // stay. A fresh instance starts with all offsets at zero.
        if (horizontal != null && horizontal.length == 6) {
            firstLeft = horizontal[0];
            firstRight = horizontal[1];
            middleLeft = horizontal[2];
            middleRight = horizontal[3];
            lastLeft = horizontal[4];
            lastRight = horizontal[5];
        }
    }

    /**
     * 设置垂直方向边缘间距处理, int数组长度为6
     *
     * @param vertical 0: first top, 1: first bottom, 2: middle top, 3: middle bottom, 4: last top, 5: last bottom
     */
    public void setVerticalOffsets(int[] vertical) {
        // The same length rule as the horizontal setter applies.
        if (vertical != null && vertical.length == 6) {
            firstTop = vertical[0];
            firstBottom = vertical[1];
            middleTop = vertical[2];
            middleBottom = vertical[3];
            lastTop = vertical[4];
            lastBottom = vertical[5];
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int childAdapterPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) gets the middle offsets. If the adapter is empty it
        // gets the last offsets instead, because lastPosition is then -1 as well.
        final int lastPosition = parent.getAdapter().getItemCount() - 1;
        // Position 0 is tested before last, so a lone item gets the first offsets. With 5 items,
        // position 4 takes the last offsets and positions 1 to 3 take the middle ones.
        if (childAdapterPosition == 0) {//第一个
            outRect.left = firstLeft;
            outRect.right = firstRight;
            outRect.top = firstTop;
            outRect.bottom = firstBottom;
        } else if (childAdapterPosition == lastPosition) {//最后一个
            outRect.left = lastLeft;
            outRect.right = lastRight;
            outRect.top = lastTop;
            outRect.bottom = lastBottom;
        } else {//中间
            outRect.left = middleLeft;
            outRect.right = middleRight;
            outRect.top = middleTop;
            outRect.bottom = middleBottom;
        }
    }
}
