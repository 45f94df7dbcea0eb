/*
 * Supplies per-item offsets to a RecyclerView so that the first, middle and last adapter items
 * each get their own left, right, top and bottom spacing. Two six-value arrays set the twelve
 * offsets, either in the constructor or later through the setters. On each layout pass,
 * getItemOffsets picks one set from the item's adapter position.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeatItemDecoration extends RecyclerView.ItemDecoration {

//First |  Middle | Last
    private int firstLeft,middleLeft,lastLeft;
    private int firstRight,middleRight,lastRight;
    private int firstTop,middleTop,lastTop;
    private int firstBottom,middleBottom,lastBottom;

    public SeatItemDecoration(int[] horizontalMarginArray,int[] verticalMarginArray) {
        setHorizontalMargins(horizontalMarginArray);
        setVerticalMargins(verticalMarginArray);
    }

    /**
     * Expects exactly six values in the order firstLeft, firstRight, middleLeft, middleRight,
     * lastLeft, lastRight. A null array or any other length is ignored, and the earlier offsets
     * stay (0 at first).
     */
    public void setHorizontalMargins(int[] horizontalMarginArray) {
        if (horizontalMarginArray != null && horizontalMarginArray.length == 6) {
            this.firstLeft = horizontalMarginArray[0];
            this.firstRight = horizontalMarginArray[1];
            this.middleLeft = horizontalMarginArray[2];
            this.middleRight = horizontalMarginArray[3];
            this.lastLeft = horizontalMarginArray[4];
            this.lastRight = horizontalMarginArray[5];
        }
    }

    /**
     * Uses the same six-slot layout for vertical values: firstTop, firstBottom, middleTop,
     * middleBottom, lastTop, lastBottom.
     */
    public void setVerticalMargins(int[] verticalMarginArray) {
        if (verticalMarginArray != null && verticalMarginArray.length == 6) {
            this.firstTop = verticalMarginArray[0];
            this.firstBottom = verticalMarginArray[1];
            this.middleTop = verticalMarginArray[2];
            this.middleBottom = verticalMarginArray[3];
            this.lastTop = verticalMarginArray[4];
            this.lastBottom = verticalMarginArray[5];
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A position of -1 (RecyclerView.NO_POSITION) matches neither 0 nor lastPos when the
        // adapter is non-empty, so it falls through to the middle offsets.
        int childPos = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        int lastPos = childCount - 1;
        if (childPos == 0) {
            //第一个首位
            outRect.left = firstLeft;
            // With a single item, position 0 is also the last, so it takes firstLeft but lastRight
            // and keeps both outer edges. For example, horizontal {8,4,4,4,4,8} gives left 8 and
            // right 8.
            if (childPos == lastPos) {
                //可能就这一个
                outRect.right = lastRight;
            }else {
                outRect.right = firstRight;
            }
            outRect.top = firstTop;
            outRect.bottom = firstBottom;
        }else if (childPos == lastPos) {
            //最后一个
            outRect.left = lastLeft;
            outRect.right = lastRight;
            outRect.top = lastTop;
            outRect.bottom = lastBottom;
        }else {
            //中间
            outRect.left = middleLeft;
            outRect.right = middleRight;
            outRect.top = middleTop;
            outRect.bottom = middleBottom;
        }
    }
}
