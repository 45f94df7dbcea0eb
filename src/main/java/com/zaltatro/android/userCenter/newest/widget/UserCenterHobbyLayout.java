/*
 * Flow layout that places children left to right and starts a new row when the width runs out.
 * onMeasure takes the full offered width, counts rows, and sets the shared rowHeight to the larger
 * of the offered height and the tallest child. layoutChildren then uses that rowHeight and
 * verticalSpacing to place each visible child, centred vertically in its row. Layout reads fields
 * that measure writes, so it relies on the usual measure-before-layout order. Both passes cast
 * each child's params to this class's margin-aware LayoutParams.
 */
package com.zaltatro.android.userCenter.newest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 *  自定义流式布局
 */
public class UserCenterHobbyLayout extends ViewGroup {

    /**
     * Set in onMeasure and read in layoutChildren for each row's height and for vertical centring;
     * it only grows within a measure pass.
     */
    private int rowHeight = 0;

    /**
     * Row count from the last measure pass; it feeds the total height.
     */
    private int rowCount = 0;

    // 纵向间距
    private int verticalSpacing = 0;

    // 构造函数
    public UserCenterHobbyLayout(Context context) {
        super(context);
    }

    public UserCenterHobbyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterHobbyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Counting starts at one row, so a layout with no children still measures one rowHeight
        // tall.
        rowCount = 1;
        // 度量，你该开辟多大的空间。
        int sizeWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int sizeHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // 最终宽度
        int width = sizeWidth;
        // 单行高度
        rowHeight = sizeHeight;

        //度量每个子布局
        int totalW = 0;//总宽度
        int totalH = 0;//总高度
        int maxHeight = 0;// 每行最大高度

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams)childView.getLayoutParams();

            // measureChild uses this layout's own specs and padding, not the child's margins; the
            // margins are added separately below.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            // Widths include both margins. When the running width passes the layout width, one
            // more row is counted and the running width restarts with this child, which opens it.
            totalW += childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;

            if (maxHeight < childView.getMeasuredHeight()) {
                maxHeight = childView.getMeasuredHeight();
            }

            // rowHeight starts at the offered height and only rises when a child is taller, so all
            // rows share one height.
            if (rowHeight <= maxHeight) {
                rowHeight = maxHeight;
            }
            // 超过总宽度，另起一行
            if (totalW > width) {
                // Example: width 300 and children 120 wide including margins gives running widths
                // 120, 240, 360; 360 > 300 so rowCount becomes 2 and the running width restarts at
                // 120.
                rowCount++;
                totalW = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }
        }
        // Example: rowHeight 40, two rows and verticalSpacing 8 give 40*2 + 8*1 = 88.
        totalH = rowHeight * rowCount + verticalSpacing * (rowCount - 1);
        setMeasuredDimension(width, totalH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
         // 分配空间
        layoutChildren(l, r, t, b);
    }

    private void layoutChildren(int l, int r, int t, int b) {
        // Both counters are in this layout's own coordinates, which is what child.layout expects.
        int lastWidth = 0;// 已布局子控件占用的宽度
        int lastHeight = 0;// 已布局子控件占用的高度
        View childView;
        int childCount = getChildCount();

        for (int index = 0; index < childCount; index++) {
            childView = getChildAt(index);
            // GONE children take no space and do not move the running width.
            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // 获取子控件宽高
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            LayoutParams layoutParams = (LayoutParams)childView.getLayoutParams();
            // 垂直居中计算
            int marginTop = layoutParams.topMargin + (rowHeight - childHeight) / 2;
            // 开始布局
            if (lastWidth + childWidth + layoutParams.leftMargin <= getMeasuredWidth()) {
                int left = layoutParams.leftMargin + lastWidth;
                // Rows after the first get verticalSpacing added to their top, because lastHeight
                // is then at least rowHeight.
                childView.layout(left, marginTop + lastHeight + (lastHeight >= rowHeight ? verticalSpacing : 0)
                        , left + childWidth, marginTop + lastHeight + childHeight + (lastHeight >= rowHeight ? verticalSpacing : 0));
                // 注意这里布局完成一个控件，都要累加，为了确定下一个控件的left,top
                lastWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            } else {
                //另起一行
                lastWidth = 0;
                // The new row begins one rowHeight lower, and the child is placed at its left
                // margin.
                lastHeight += rowHeight;
                // 注意这个leftMargin是子控件的，不要用错了
                int left = layoutParams.leftMargin + lastWidth;
                // 同上，应该要leftMargin
                childView.layout(left, marginTop + lastHeight + (lastHeight >= rowHeight ? verticalSpacing : 0)
                        ,left + childWidth, marginTop + lastHeight + childHeight + (lastHeight >= rowHeight ? verticalSpacing : 0));
                // 注意每布局完一个控件，都要加上一个新的lastWidth
                lastWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are copied, so the new params start with zero margins.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content and have no margins.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置垂直间距
     * @param verticalSpacing 间距像素值
     */
    public void setVerticalSpacing(int verticalSpacing) {
        // Zero or negative values are ignored and the previous spacing stays. The setter does not
        // request a layout, so the value takes effect on the next measure pass.
        if (verticalSpacing > 0) {
            this.verticalSpacing = verticalSpacing;
        }
    }

    /**
     * Margin params are needed because both measure and layout read left, right and top margins
     * from every child.
     */
    public static final class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
