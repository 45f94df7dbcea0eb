/*
 * Arranges children in left-to-right rows, starting a new row when the next child's width plus
 * margins would not fit. Each row is centered horizontally, each child is centered vertically
 * within its row, and spacing is added only between rows. onMeasure runs the wrap rule against the
 * width spec to size the layout. onLayout repeats it against the final width to rebuild the row
 * lists and place children. The layout's own padding is not used in row widths or positions.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapLayout extends ViewGroup {

    private List<List<View>> rows = new ArrayList<>();//包含所有行
    private List<View> currentRow = new ArrayList<View>();//每一行
    private List<Integer> rowWidths = new ArrayList<Integer>();//存每一行的宽
    private List<Integer> rowHeights = new ArrayList<Integer>();//存每一行的高

    /**
     * Vertical gap between rows only. Children within a row are separated only by their own
     * margins.
     */
    private int spacing = SystemUtils.dpToPx(5.0F);

    public AutoWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both passes cast child params to MarginLayoutParams to read margins.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        //保存整个布局的宽高
        int width = 0;
        int height = 0;

        //记录每一行的宽高
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //判断child的状态
            if (child.getVisibility() == View.GONE) {
                //最后一个item,计算宽高
                if (i == childCount - 1) {
                    // A gone last child still closes the open row, so its width and height are
                    // counted.
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // Example with width 300 and children 120x40, 120x50 and 100x30. The first two share a
            // 240x50 row. The third overflows (340 > 300), so height gains 50 plus spacing and a
            // new row starts at 100x30. The result is 240 by 80 plus spacing.
            if (lineWidth + childWidth > sizeWidth) {//child的宽度没办法继续
                //直接一次性处理上一行即可
                width = Math.max(width, lineWidth);
                height += lineHeight + spacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else { //还可以容纳得下这个child
                lineWidth = lineWidth + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            //处理最后一个child
            if (i == childCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }


        //综合width,height和sizeWidth,sizeHeight,还有modeWidth,modeHeight,决定整个布局的宽高
        int finalWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
        // Only EXACTLY uses the spec size. AT_MOST and UNSPECIFIED both take the measured content
        // size.
        int finalHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;
        setMeasuredDimension(finalWidth, finalHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // currentRow still points at the last row list from the previous pass, so it is cleared
        // along with rows.
        currentRow.clear();
        rows.clear();
        rowWidths.clear();
        rowHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean isGone = child.getVisibility() == View.GONE;

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

            // Gone children stay in the row lists with zero width and height, so they never force
            // a wrap. They are skipped when placing.
            int childWidth = isGone ? 0 : child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = isGone ? 0 : child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // Uses the laid-out width rather than the measure spec, so rows match the final size.
            if (childWidth + lineWidth > width) {
                //保存当前的这一行下来
                //记录这一行的最大高度和宽度
                rowWidths.add(lineWidth);
                rowHeights.add(lineHeight);
                rows.add(currentRow);

                //重置行的宽高
                lineWidth = 0;
                lineHeight = 0;
                //重置currentrow
                currentRow = new ArrayList<View>();
            }

            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            currentRow.add(child);
        }

        //记录最后一行
        rowWidths.add(lineWidth);
        // The last row is always saved, so rows has at least one entry even with no children.
        rowHeights.add(lineHeight);
        rows.add(currentRow);

        //遍历每一行，layout布局
        int left = 0;
        //已布局各行的高度之和
        int heightSum = 0;
        //当前这一行的top
        int top = 0;

        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {

            //当前这一行的view
            currentRow = rows.get(i);
            //当前这一行的最大高度
            lineHeight = rowHeights.get(i);
            heightSum += lineHeight;
            //当前这一行的最大的宽度
            lineWidth = rowWidths.get(i);
            //计算left值
            left = (width-lineWidth)/2;

            // With width 300 and a 240-wide row, left starts at 30, so the row sits centered.
            for (int j = 0; j < currentRow.size(); j++) {

                View child = currentRow.get(j);
                boolean isGone = child.getVisibility() == View.GONE;
                if (isGone) continue;

                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

                int lc = left + layoutParams.leftMargin;
                // Centers the child's margin box in the row: a 30-pixel child with no margins in a
                // 50-pixel row gets top plus 10.
                int tc = (lineHeight - child.getMeasuredHeight() - layoutParams.topMargin - layoutParams.bottomMargin) / 2 + top + layoutParams.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth()
                        + layoutParams.rightMargin
                        + layoutParams.leftMargin;
            }
            // Rows advance by their own height plus spacing, matching the height added in
            // onMeasure.
            top += lineHeight + spacing;

        }
    }
}
