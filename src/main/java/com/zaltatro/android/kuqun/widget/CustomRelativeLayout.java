/*
 * RelativeLayout whose touch interception is decided by a single flag instead of RelativeLayout's
 * default handling.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 控制是否拦截触摸事件
 */
public class CustomRelativeLayout extends RelativeLayout
{
	private boolean intercept;

	public CustomRelativeLayout(Context context)
	{
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// True would take the rest of the gesture away from children, while false lets events pass
		// down to them.
		return intercept;
	}
}
