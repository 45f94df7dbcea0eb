/*
 * Lets a grid RecyclerView size itself to its content. On measure it walks every item position,
 * measures the first item each time, and adds one item's size per row (vertical) or per column
 * (horizontal), taking the cross size from a single item. A dimension whose spec is EXACTLY keeps
 * the spec size; otherwise the summed size is used. The result is also stored in the measuredWidth
 * and measuredHeight fields.
 */
package com.zaltatro.android.kuqun.timbre.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc 适配RecyclerView 的 WrapContent
 */

public class ExpandedGridLayoutManager extends GridLayoutManager {

    private int measuredHeight, measuredWidth;
    /**
     * Scratch buffer filled by measureItem: [0] is the width plus horizontal margins, [1] the
     * height plus vertical margins.
     */
    private int[] childSize = new int[2];

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    /**
     * Starts with a span count of 1 and no Context; GridLayoutManager's setSpanCount can change
     * the span count afterwards.
     */
    protected ExpandedGridLayoutManager(){
        super(null,1);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                // A new row or column starts when i is a multiple of spanCount; for 7 items, 3
                // spans and an item height of 50 in vertical orientation, rows start at 0, 3 and
                // 6, giving a height of 150.
                if (i % spanCount == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % spanCount == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // With no items both computed sizes stay 0, so any dimension not given as EXACTLY
        // collapses to 0.
        widthSize = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        heightSize = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredHeight(heightSize);
        setMeasuredWidth(widthSize);
        setMeasuredDimension(widthSize,heightSize);
    }

    /**
     * 测量 Item 的宽高（始终取第一个 Item 进行测量）
     *
     * @param recycler
     * @param position
     * @param widthSpec
     * @param heightSpec
     * @param measuredDimension [0]为 Item 的宽度，[1]为 Item 的高度
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                // Always measures position 0, so every item is taken to have the first item's
                // size; the view is handed back to the recycler afterwards.
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
