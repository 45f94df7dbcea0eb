/*
 * A flow layout that places visible children left to right and starts a new line when the next
 * child, margins included, would pass the available width. onMeasure adds up line widths and
 * heights, stopping once maxLines lines are reached. When tagLineHeight is set, onMeasure reports
 * maxLines × tagLineHeight as the preferred height. onLayout rebuilds the lines and lineHeights
 * lists from the measured sizes, then positions each child. It uses tagLineHeight as every line's
 * height when that is set, and can center children vertically within their line. Children get
 * MarginLayoutParams from all three generateLayoutParams overrides, which the margin casts depend
 * on.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

public class MsgTagFlowLayout extends ViewGroup {
	/**
	 * Rebuilt on each onLayout. Entry i of lineHeights is the tallest child footprint, margins
	 * included, in lines.get(i).
	 */
	private List<List<View>> lines = new ArrayList<List<View>>();
	private List<Integer> lineHeights = new ArrayList<Integer>();
	private boolean centerVertical;
	private int maxLines = 3;
	/**
	 * When greater than 0, this fixes each line's height during layout and sets the preferred
	 * height to maxLines times this value; 0 leaves the heights as measured.
	 */
	private int tagLineHeight;

	public MsgTagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(final LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the layout both ways.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size set by super is temporary; setMeasuredDimension at the end replaces it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;
		int height = 0;

		int lineHeight = 0;
		int lineWidth = 0;

		int cCount = getChildCount();

		int lineCount = 0;

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				// measureChild sizes the child without its margins, so the margins are added here
				// to get the footprint the child takes up in a line.
				int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
				// 如果加入当前child 超出宽
				if (lineWidth + childWidth > sizeWidth) {
					lineCount += 1;
					if(lineCount == maxLines){
						width = Math.max(width, lineWidth);
						height += lineHeight;
						break;
					}
					// Both the finished line and the child that starts the next line count toward
					// the widest row.
					width = Math.max(width, Math.max(lineWidth, childWidth));
					// 考虑换行后带来的高度
					height += lineHeight;
					// 并记录当前行的高度
					lineHeight = childHeight;
					// 重置宽度
					lineWidth = childWidth;
				} else {
					// 否则累加值lineWidth，lineHeight取最大高度
					lineWidth += childWidth;
					lineHeight = Math.max(lineHeight, childHeight);
				}
			}
			// The line still open is closed after the last child. This runs even when that child
			// is GONE; the break above skips it, so no line is counted twice.
			if (i == cCount - 1) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}
		if(KgLog.isLogEnabled()){
			KgLog.logInfoDual("MsgTagFlowLayout", "sizeWidth = "+sizeWidth+" sizeHeight = "+sizeHeight+" width = "+width+" height = "+height + "tagLineHeight = "+tagLineHeight);
		}

		// For example, a tagLineHeight of 40 with maxLines 3 gives a preferred height of 120,
		// whatever the number of lines the tags actually fill.
		int heightPrefer = tagLineHeight > 0?(maxLines * tagLineHeight):height;
		if(KgLog.isLogEnabled()){
			KgLog.logInfoDual("MsgTagFlowLayout", "final set data : width = "+(modeWidth==MeasureSpec.EXACTLY?sizeWidth:width)+" heigh = "+(modeHeight==MeasureSpec.EXACTLY?sizeHeight:heightPrefer));
		}
		// An EXACTLY spec takes the parent's size; any other mode uses the width and height worked
		// out above.
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight : heightPrefer);
	}
	
	public void setMaxLines(int lines){
		maxLines = lines;
	}
	
	public void setTagLineHeight(int height){
		tagLineHeight = height;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cleared first because onLayout can run many times.
		lines.clear();
		lineHeights.clear();

		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;

		List<View> lineViews = new ArrayList<View>();

		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if(child.getVisibility() == View.GONE){
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// Same wrap rule as in onMeasure, but without a maxLines cap, so every visible child
			// gets a position.
			if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
				lineHeights.add(lineHeight);
				lines.add(lineViews);
				lineWidth = 0;// 重置行宽
				lineViews = new ArrayList<View>();
			}

			lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
			lineViews.add(child);
		}

		// The last open line is added after the loop. With no visible children this adds one empty
		// line of height 0.
		lineHeights.add(lineHeight);
		lines.add(lineViews);

		int left = 0;
		int top = 0;

		int lineNums = lines.size();
		for (int i = 0; i < lineNums; i++) {
			lineViews = lines.get(i);
			lineHeight = lineHeights.get(i);
			// A set tagLineHeight gives every line that height, whether it is taller or shorter
			// than the line's content.
			if(tagLineHeight > 0){
				lineHeight = tagLineHeight;
			}

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();

				if(KgLog.isLogEnabled()){
					KgLog.logInfoDual("MsgTagFlowLayout", child+" , l = "+lc+" , t = "+t+" , r ="+rc+" , b = "+bc);
				}

				// Centering applies only when the line is taller than the child's footprint. For
				// example, a 40 px line and a 20 px child with 4 px top and bottom margins give a
				// footprint of 28, so the child moves down (40 - 28) / 2 = 6 px below its top
				// margin.
				if (centerVertical && lineHeight > child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin) {
					child.layout(lc, tc + (lineHeight - (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin))/2,
							rc, tc + (lineHeight - (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin))/2
									+ child.getMeasuredHeight());
				} else {
					child.layout(lc, tc, rc, bc);
				}
				// The next child starts after this child's full footprint, margins included.
				left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
			}
			left = 0;
			// Lines stack by their own height, or by tagLineHeight when it is set.
			top += lineHeight;
		}
	}

	public void setCenterVertical(boolean centerVertical) {
		// The new setting is used at the next layout pass.
		this.centerVertical = centerVertical;
	}

}
