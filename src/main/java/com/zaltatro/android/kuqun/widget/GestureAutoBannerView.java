/*
 * Banner that blocks its parent from intercepting a touch from the moment it goes down. Once
 * movement is mostly vertical and past the touch slop, it hands the gesture back so a vertically
 * scrolling parent can still scroll. ViewPager touch errors are logged and the event is still
 * consumed.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zaltatro.common.utils.KgLog;

public class GestureAutoBannerView extends AutoBannerView
{
	private float downY;
	private float downX;
	private float touchSlop;
	

	public GestureAutoBannerView(Context context) {
		super(context);
		updateIndicator();
	}

	public GestureAutoBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateIndicator();
	}
	
	

	/**
	 * Private, so it is separate from the superclass method of the same name. It only caches the
	 * touch slop.
	 */
	private void updateIndicator() {
		
		
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downX = ev.getX();
			//按下时禁止父布局拦截触摸事件
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = ev.getY();
			float moveX = ev.getX();
			float dy = downY - moveY;
			float dx = downX - moveX;
			// With a slop of 8, moving 3 px sideways and 20 px down releases the parent. Moving 20
			// px sideways and 3 px down keeps it blocked.
			if ( Math.abs(dy) > Math.abs(dx) && Math.abs(dy)>touchSlop ) {
			
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			super.onTouchEvent(event);
		} catch (Exception e)
		{
			KgLog.logException(e);
		}
		
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	@Override
	public View createItemView(ViewGroup container, int position) {
		return null;
	}

	
}
