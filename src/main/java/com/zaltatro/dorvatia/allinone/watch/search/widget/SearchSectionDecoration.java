package com.zaltatro.dorvatia.allinone.watch.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of the search page's list. Mode 0 (the home list of sections) draws a line where
 * one section ends and the next begins (the adapter's view type changes); mode 1 (the suggestion
 * list) draws a line under every row. Lines start offset pixels from the left edge.
 */
public class SearchSectionDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private int mode;
    private int offset;
    private RecyclerView.Adapter<?> adapter;

    public SearchSectionDecoration(Context context, int mode) {
        this.mode = mode;
        this.lineHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void attachAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    private boolean hasLineBelow(int position) {
        if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
            return false;
        }
        if (mode == 1) {
            return true;
        }
        return adapter.getItemViewType(position) != adapter.getItemViewType(position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasLineBelow(parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, lineHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + offset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLineBelow(parent.getChildAdapterPosition(child))) {
                int top = child.getBottom();
                c.drawRect(left, top, right, top + lineHeight, paint);
            }
        }
    }
}
