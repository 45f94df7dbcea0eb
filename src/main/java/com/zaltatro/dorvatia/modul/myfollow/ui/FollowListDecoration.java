package com.zaltatro.dorvatia.modul.myfollow.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin divider line between the rows of a list (below each row but the last), or between the
 * columns of a horizontal list. In mode 0 the line starts after a margin (past the row icon).
 */
public class FollowListDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int lineSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftMargin;
    /**
     * 0: the search history rows, whose line starts after leftMargin (past the row icon);
     * 1: the suggestion rows, whose line runs the full width.
     */
    private int mode;

    /**
     * orientation: RecyclerView.VERTICAL (1) or HORIZONTAL (0), as the list scrolls.
     */
    public FollowListDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.lineSize = Math.max(1, Math.round(0.5f * context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFD8D8D8);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, lineSize);
        } else {
            outRect.set(0, 0, lineSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft() + (mode == 0 ? leftMargin : 0), top,
                        parent.getWidth() - parent.getPaddingRight(), top + lineSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + lineSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
