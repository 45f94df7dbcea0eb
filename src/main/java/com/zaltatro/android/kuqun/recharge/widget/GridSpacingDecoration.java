/*
 * Computes per-item offsets for a grid RecyclerView from a SpacingConfig. Each item's column is
 * its adapter position modulo the configured column count. Its row band (first, middle or last)
 * comes from comparing the position with the last adapter index. Outer columns get the configured
 * edge inset on their outer side, and inner sides get half the spacing, so two neighbours add up
 * to one full gap; with spacing 10 each side gets 5.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private SpacingConfig config;

    public GridSpacingDecoration(SpacingConfig config) {
        this.config = config;
    }


    public static class SpacingConfig {
        public int spanCount; //列数
        public int innerTop;//内部间距
        public int lastRowBottom; //最后留白
        public int firstRowTop; // 第一行 留白
        public int edgeLeft;
        public int spacing;
        public int edgeRight;

        /**
         * The parameter order differs from the field order: left edge, first-row top, right edge,
         * last-row bottom, inner top, then spacing.
         */
        public SpacingConfig(int spanCount, int edgeLeft, int firstRowTop, int edgeRight,
                             int lastRowBottom, int innerTop, int spacing) {
            this.spanCount = spanCount;
            this.edgeLeft = edgeLeft;
            this.firstRowTop = firstRowTop;
            this.lastRowBottom = lastRowBottom;
            this.edgeRight = edgeRight;
            this.innerTop = innerTop;
            this.spacing = spacing;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Despite its name this is the last adapter index. With 9 items and 3 columns it is 8, so
        // the middle-column positions 1, 4 and 7 fall into the first, middle and last row in turn.
        int spanCount = parent.getAdapter().getItemCount() - 1;
        // A position of -1 for a view without an adapter position gives column -1 in Java, so no
        // branch below sets the rect and it keeps the value it was handed.
        int column = position % config.spanCount;
        int firstRow = config.firstRowTop;
        int lastRow = config.edgeLeft;
        int lastBottom = config.lastRowBottom;
        int lastRight = config.edgeRight;
        int bigSpacing = config.spacing;// 包含了列之间的空隙
        int smalleSpacing = config.innerTop;
        if (column > 0 & column < config.spanCount - 1) {
            //除了左右两列其他列所有间距与此一致
            if (position > config.spanCount
                    && position <= (spanCount - config.spanCount + 1)) {
                //中间的行
                outRect.set(bigSpacing / 2, smalleSpacing, bigSpacing / 2, 0);
            } else if (position < config.spanCount) {
                // 第一行
                outRect.set(bigSpacing / 2, firstRow, bigSpacing / 2, 0);
            } else if (position > spanCount - config.spanCount) {
                //最后一行
                outRect.set(bigSpacing / 2, smalleSpacing, bigSpacing / 2, lastBottom);
            }
        } else if (column == 0) {
            // For column 0, any position outside this band other than 0 is the start of a row
            // within the last spanCount items, so it falls through to the bottom-inset case.
            if (position >= config.spanCount && position <= spanCount - config.spanCount) {
                // 中间行
                outRect.set(lastRow, smalleSpacing, bigSpacing / 2, 0);
            } else if (position == 0) {
                // 第一个
                outRect.set(lastRow, firstRow, bigSpacing / 2, 0);
            } else {
                //最后一个
                outRect.set(lastRow, smalleSpacing, bigSpacing / 2, lastBottom);
            }
        } else if (column == config.spanCount - 1) {
            // Only the exact last item gets the bottom inset here. With 3 columns and 8 items,
            // position 5 is not the last index 7, so it is treated as a middle row.
            if (position > config.spanCount
                    && position != spanCount) {
                //中间的行
                outRect.set(bigSpacing / 2, smalleSpacing, lastRight, 0);
            } else if (position == config.spanCount - 1) {
                // 第一行
                outRect.set(bigSpacing / 2, firstRow, lastRight, 0);
            } else if (position == spanCount) {
                //最后一行
                outRect.set(bigSpacing / 2, smalleSpacing, lastRight, lastBottom);
            }
        }
    }
}
