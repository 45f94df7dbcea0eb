/*
 * Arranges visible children in rows. Each child either wraps onto a new row when it would overflow
 * the width, or, with a column count, rows break every columnCount children and each child is
 * forced to an equal cell width. onMeasure and onLayout walk the children with the same row-break
 * test, so the rows measured are the rows laid out. Children marked GONE are skipped everywhere,
 * and margins count as part of each item. Rows past maxLines add no height and are laid out with
 * zero size.
 */
package com.zaltatro.dorvatia.allinone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row where the next child does not fit.
 * With a column count set, every row holds that many children of equal width instead. Spacing
 * between items and between rows is in pixels; rows past the line limit are not shown.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Horizontal gap in pixels between neighbouring items in a row; it is also subtracted from the
     * width when cell widths are computed.
     */
    private int itemSpacing;
    private int rowSpacing;
    /**
     * Row limit, kept at least 1 by setMaxLines; the default leaves the row count unbounded.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * 0 means free widths with wrapping by width; any positive value switches both passes to
     * fixed-count rows.
     */
    private int columnCount;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The same spacing between items and between rows. */
    public void setSpacing(int spacing) {
        itemSpacing = spacing;
        rowSpacing = spacing;
        requestLayout();
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        requestLayout();
    }

    public void setColumnSpacing(int spacing) {
        setItemSpacing(spacing);
    }

    public void setRowSpacing(int spacing) {
        rowSpacing = spacing;
        requestLayout();
    }

    public void setMaxLines(int lines) {
        // Values below 1 are clamped, so 0 or a negative value still shows one row.
        maxLines = Math.max(1, lines);
        requestLayout();
    }

    public void setSingleLine(boolean singleLine) {
        setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);
    }

    /** Whether children that do not fit go on to a new row (false keeps them on one row). */
    public void setAutoWrap(boolean autoWrap) {
        // Wrapping off means a single row; every child after that row lies past maxLines and gets
        // zero size in onLayout.
        setSingleLine(!autoWrap);
    }

    /** Children per row, all of the same width; 0 lets each child keep its own width. */
    public void setColumnCount(int count) {
        // Negative counts become 0, which turns column mode off.
        columnCount = Math.max(0, count);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width there is no limit, so children never wrap by width, and
        // columnWidth returns -1, leaving children their own widths.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int cellWidth = columnWidth(available);

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        int lines = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureItem(child, widthMeasureSpec, heightMeasureSpec, cellWidth);
            int childWidth = itemWidth(child);
            int childHeight = itemHeight(child);
            // A new row starts only after the current row holds something. In column mode it
            // starts where the count of visible earlier children is a multiple of columnCount.
            // Otherwise it starts when the child plus a spacing would overflow: with available
            // 200, spacing 10, a row at 120 and a child of 80, 120 + 10 + 80 = 210 > 200, so the
            // child wraps.
            boolean newLine = lineWidth > 0 && (columnCount > 0
                    ? countInLine(i) == 0 : lineWidth + itemSpacing + childWidth > available);
            if (newLine) {
                // lines counts breaks taken, so reaching maxLines means the next row would exceed
                // the limit, and the loop stops before adding it. The last kept row's size is
                // added after the loop. With maxLines 1 the first break ends measuring.
                lines++;
                if (lines >= maxLines) {
                    break;
                }
                widest = Math.max(widest, lineWidth);
                height += lineHeight + rowSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing goes before every item but the first in a row.
            lineWidth += (lineWidth > 0 ? itemSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        widest = Math.max(widest, lineWidth);
        height += lineHeight;

        // resolveSize keeps an exact parent size, caps the content size under an at-most size, and
        // uses the content size as is when unspecified.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here the width is the final laid-out one, not the measure spec's.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        boolean hidden = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = itemWidth(child);
            int childHeight = itemHeight(child);
            // x sitting at the left padding marks an empty row, standing in for lineWidth == 0 in
            // onMeasure.
            boolean lineStarted = x > getPaddingLeft();
            boolean newLine = lineStarted && (columnCount > 0
                    ? countInLine(i) == 0 : x - getPaddingLeft() + itemSpacing + childWidth > available);
            if (newLine) {
                lines++;
                // Once a row past maxLines is reached, hidden stays true, so every later child is
                // hidden too, matching where onMeasure stopped.
                hidden = hidden || lines >= maxLines;
                x = getPaddingLeft();
                y += lineHeight + rowSpacing;
                lineHeight = 0;
            }
            if (hidden) {
                // A zero-sized layout keeps hidden children from showing or taking space without
                // changing their visibility.
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (x > getPaddingLeft()) {
                x += itemSpacing;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The child is placed inside its margins at its measured size; x then advances by the
            // full item width, margins included.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /** How many visible children come before this one in its row, with a column count set. */
    private int countInLine(int index) {
        // Counts by scanning every earlier child, so GONE children never shift column positions.
        // For example, with 3 columns and 4 visible children before this one, 4 % 3 = 1. Callers
        // use it only when columnCount > 0, which keeps the modulo from dividing by zero.
        int visible = 0;
        for (int i = 0; i < index; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible++;
            }
        }
        return visible % columnCount;
    }

    /**
     * Cell width shared by all columns, or -1 when there are no columns or no width limit. With
     * available 300, spacing 10 and 3 columns, (300 - 2 * 10) / 3 = 93; a result below 0 becomes
     * 0.
     */
    private int columnWidth(int available) {
        if (columnCount <= 0 || available == Integer.MAX_VALUE) {
            return -1;
        }
        return Math.max(0, (available - itemSpacing * (columnCount - 1)) / columnCount);
    }

    /**
     * Column mode forces the child exactly to the cell width minus its horizontal margins, and its
     * height follows its own layout params against the parent height spec. Otherwise the child is
     * measured against the whole width, not what is left in the row, so a child wider than the row
     * takes a row of its own.
     */
    private void measureItem(View child, int widthMeasureSpec, int heightMeasureSpec, int cellWidth) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        if (cellWidth >= 0) {
            int width = Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        } else {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Item sizes include margins. Both passes use them for row breaks and advances, while onLayout
     * places the child itself inside them.
     */
    private static int itemWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int itemHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * Only MarginLayoutParams are accepted, since every measure and layout step casts to them; the
     * generate methods below convert anything else.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are copied when present; plain params keep only width and height, with margins
        // 0.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
