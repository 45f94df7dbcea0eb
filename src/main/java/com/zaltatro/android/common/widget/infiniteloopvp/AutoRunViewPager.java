/*
 * ViewPager that advances one page every interval (5000 ms) through AutoRunHandler. Touches pause
 * the auto-run: ACTION_DOWN and ACTION_MOVE stop it, and ACTION_UP and ACTION_CANCEL restart it. A
 * tap that moves less than 50 px on each axis is reported to pageClickListener with the position
 * reduced modulo the delegate count. dispatchTouchEvent and onInterceptTouchEvent decide, for each
 * gesture, whether parent views may take over the scroll.
 */
package com.zaltatro.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.common.widget.ViewPager;

public class AutoRunViewPager extends ViewPager {
	private OnPageClickListener pageClickListener;
	private float downY;
	private float downX;
	public interface OnPageClickListener {
		void onPageClick(View v, int position);
	}

	/**
	 * While this stays false, a reported tap consumes the ACTION_UP without passing it to
	 * super.onTouchEvent.
	 */
	private boolean consumeClick = false;
	private AutoRunHandler autoRunHandler;
	private AutoRunCheck autoRunCheck;
	/**
	 * AutoRunHandler advances pages only while this is true.
	 */
	private boolean autoRunEnabled = true;
	/**
	 * Passed to the parent during a move before horizontal dragging is detected. Because it is
	 * false, a mostly vertical gesture can be taken over by the parent.
	 */
	private boolean disallowIntercept = false;

	public AutoRunViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		autoRunHandler = new AutoRunHandler();
		// The first tick is scheduled at once. If there is no adapter with pages when it fires,
		// the chain ends until startAutoRun or restartAutoRun runs.
		autoRunHandler.sendEmptyMessageDelayed(1, autoRunHandler.interval);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		startAutoRun();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			float upX = event.getX();
			float upY = event.getY();
			float absX = Math.abs(downX - upX);
			float absY = Math.abs(downY - upY);
			// Example: a press at (100,200) and a release at (130,210) differ by 30 and 10, both
			// under 50, so it counts as a tap.
			if (pageClickListener != null && absX < 50f && absY < 50f) {
				int position = getRealPosition();
				View finalView = findChildAt(upX, upY);
				pageClickListener.onPageClick(finalView, position);
				if (!consumeClick) {
					return true;
				}

				return super.onTouchEvent(event);
			} else {
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	private View findChildAt(float x, float y) {
		// Converts the touch to content coordinates using the scroll offset. It checks the last
		// child first and returns null when no visible child contains the point, so the listener
		// can receive null.
		int sx = (int) x + getScrollX();
		int sy = (int) y + getScrollY();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && sx >= child.getLeft() && sx < child.getRight()
					&& sy >= child.getTop() && sy < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	public void startAutoRun() {
		autoRunActive = true;
		// Unlike restartAutoRun, this does not clear pending ticks first.
		autoRunHandler.sendEmptyMessageDelayed(1, autoRunHandler.interval);
	}

	/**
	 * scheduleNext reads this flag. When it is false, no further tick is posted after the current
	 * one.
	 */
	private boolean autoRunActive = true;

	public void restartAutoRun() {
		autoRunActive = true;
		autoRunHandler.removeMessages(1);
		autoRunHandler.sendEmptyMessageDelayed(1, autoRunHandler.interval);
	}

	public void stopAutoRun() {
		autoRunActive = false;
		autoRunHandler.removeMessages(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, parents are asked not to intercept, so the pager sees the start of every
		// gesture.
		if (getParent() != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 首先禁止父类链中的滑动拦截
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 处理viewPager左右滑动与listview上下滑动的冲突
	 */
	private int touchStartX, touchStartY;
	private boolean dragging;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoRun();
			getParent().requestDisallowInterceptTouchEvent(true);
			touchStartX = (int) ev.getX();
			touchStartY = (int) ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			stopAutoRun();
			int xDiff = (int) ev.getX() - touchStartX;
			int yDiff = (int) ev.getY() - touchStartY;
			// Example: dx 30 and dy 10 give 3, which is over 1, so dragging starts. With dy 0 and
			// dx nonzero the result is Infinity. With both at 0 the result is NaN, which compares
			// false. Once dragging is set, it stays set until ACTION_UP or ACTION_CANCEL.
			float coe = Math.abs(xDiff * 1f) / Math.abs(yDiff);
			if (coe > 1 && !dragging) {
				dragging = true;
			}
			// While the gesture is not yet a horizontal drag and has moved, the parent may
			// intercept. After a drag starts, or with no movement, interception stays blocked.
			if (!dragging && (Math.abs(xDiff) != 0 || Math.abs(yDiff) != 0)) {
				getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			restartAutoRun();
			touchStartX = (int) ev.getX();
			touchStartY = (int) ev.getY();
			dragging = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 使用无限循环的图片数量取模
	 * 
	 * @return 真实的position位置，无法取模时返回当前位置
	 */
	public int getRealPosition() {
		int realPosition;
		if (getAdapter() instanceof InfiniteLoopPagerAdapter) {
			int count = ((InfiniteLoopPagerAdapter) getAdapter()).getDelegateCount();
			if (count > 0) {
				realPosition = getCurrentItem() % count;
			} else {
				return getCurrentItem();
			}
		} else {
			return getCurrentItem();
		}
		return realPosition;
	}

	private class AutoRunHandler extends Handler {
		public int interval = 5000;

		@Override
		public void handleMessage(Message msg) {
			PagerAdapter pa = getAdapter();
			// A count of -1 or 0 returns without rescheduling, which stops the tick chain.
			int count = pa != null ? pa.getCount() : -1;
			if (count <= 0) {
				return;
			}

			if (msg.what == 1 && autoRunEnabled) {
				// A check that returns false skips this page change but still schedules the next
				// tick.
				if (autoRunCheck == null) {
					advanceTo(count);
					scheduleNext();
				} else if (autoRunCheck.check()) {
					advanceTo(count);
					scheduleNext();
				} else {
					scheduleNext();
				}
			}
		}

		private void advanceTo(int count) {
			// This uses the adapter's own getCount, so it wraps at the last adapter page. Example:
			// with a count of 5, item 4 goes to 0.
			int currentItem = (getCurrentItem() + 1) % count;
			setCurrentItem(currentItem);
		}

		private void scheduleNext() {
			// Clearing first keeps a single tick pending.
			removeMessages(1);
			if (autoRunActive) {
				sendEmptyMessageDelayed(1, interval);
			}
		}
	}

	public interface AutoRunCheck {
		boolean check();
	}
}
