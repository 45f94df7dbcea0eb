package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * 嵌套滚动视图
 * 滑动到指定位置时停止外层滑动, 通过onNestedPreScroll来控制滑动.
 * 通过fling切换父子滚动
 */
public class SmartScrollView extends NestedScrollView {
	private RecyclerView attachedRecycler;
	private RecyclerView.OnScrollListener recyclerScrollListener;
	private int stopScrollY;
	private boolean autoLinkEnabled = true;

	private static final class ViewFlingerField {
		static Field field=null;
		static {
			try {
				field = RecyclerView.class.getDeclaredField("mViewFlinger");
				field.setAccessible(true);
				OverScrollerField.field = field.getType().getDeclaredField("mOverScroller");
				OverScrollerField.field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		static class OverScrollerField{
			static Field field=null;
		}
	}

	private static final class OverScrollerYField{
		static Field field=null;
		static {
			try {
				field = OverScroller.class.getDeclaredField("mScrollerY");
				field.setAccessible(true);
				CurrVelocityField.field = field.getType().getDeclaredField("mCurrVelocity");
				CurrVelocityField.field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		static class CurrVelocityField{
			static Field field=null;
		}
	}


	public SmartScrollView(Context context) {
		this(context, null);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void computeScroll() {
		super.computeScroll();
		OverScroller overScroller = getOwnScroller();
		if(overScroller==null){
			return;
		}
		int velocity = (int) getCurrentVelocity(overScroller);
		boolean isStopScroll = getScrollY() >= stopScrollY;
		if (isStopScroll && velocity > 0) {
			if (attachedRecycler != null && getOwnScroller() != null) {
				setCurrentVelocity(getOwnScroller(), 0);
				//将惯性给到recyclerView
				attachedRecycler.fling(0, velocity);
				return;
			}
		}
	}

	public void setStopScrollY(int stopScrollY) {
		this.stopScrollY = stopScrollY;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		super.onNestedPreScroll(target, dx, dy, consumed);
		if (getScrollY() < stopScrollY) {
			int consumedY = dy - consumed[1];
			if (getScrollY() + consumedY >= stopScrollY) {
				consumedY = stopScrollY - getScrollY();
			}
			consumed[1] += consumedY;
			scrollBy(0, consumedY);
		}
	}


	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		super.onNestedScrollAccepted(child, target, axes);
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int axes) {
		return super.onStartNestedScroll(child, target, axes);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
	}

	//自动链接recyclerView
	private void attachRecyclerView(View target) {
		if (autoLinkEnabled && target instanceof RecyclerView && target != attachedRecycler) {
			if (recyclerScrollListener == null)
				recyclerScrollListener = new RecyclerView.OnScrollListener() {
					int lastScrollState;

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						if (attachedRecycler != recyclerView || newState == lastScrollState)
							return;
						boolean isStopScrolled = newState == RecyclerView.SCROLL_STATE_IDLE;
						lastScrollState = newState;
						if (isStopScrolled) {
							OverScroller newROverScroller = getRecyclerScroller(recyclerView);
							if (newROverScroller == null)
								return;
							float newVelocity = getCurrentVelocity(newROverScroller);
							//当recyclerView滑动到头时把惯性交给外层
							if (!recyclerView.canScrollVertically(-1) && newVelocity < 0) {
								setCurrentVelocity(newROverScroller, 0);
								fling((int) newVelocity);
							}
						}
					}
				};
			if (attachedRecycler != null) {
				attachedRecycler.removeOnScrollListener(recyclerScrollListener);
			}
			attachedRecycler = ((RecyclerView) target);
			attachedRecycler.addOnScrollListener(recyclerScrollListener);
		}
	}

	private float getCurrentVelocity(OverScroller overScroller){
		if(OverScrollerYField.field==null
				|| OverScrollerYField.CurrVelocityField.field==null
		){
			return 0f;
		}
		try {
			Object scrollY = OverScrollerYField.field.get(overScroller);
			return (float) OverScrollerYField.CurrVelocityField.field.get(scrollY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0f;
	}

	private void setCurrentVelocity(OverScroller overScroller,float currVelocity){
		if(OverScrollerYField.field==null
				|| OverScrollerYField.CurrVelocityField.field==null
		){
			return ;
		}
		try {
			Object scrollY = OverScrollerYField.field.get(overScroller);
			OverScrollerYField.CurrVelocityField.field.set(scrollY,currVelocity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final class ScrollerField {
		static Field field = null;
		static {
			try {
				field = NestedScrollView.class.getDeclaredField("mScroller");
				field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	// The scroller of this view, which NestedScrollView keeps private.
	private OverScroller getOwnScroller() {
		if (ScrollerField.field == null) {
			return null;
		}
		try {
			return (OverScroller) ScrollerField.field.get(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	private OverScroller getRecyclerScroller(RecyclerView recyclerView) {
		if (ViewFlingerField.field==null
				||ViewFlingerField.OverScrollerField.field==null
		){
			return null;
		}
		try {
			Object viewFlinger = ViewFlingerField.field.get(recyclerView);
			return (OverScroller) ViewFlingerField.OverScrollerField.field.get(viewFlinger);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		attachRecyclerView(target);
		int scrollY = getScrollY();
		boolean consumed = false;
		if (velocityY > 0 && scrollY < stopScrollY) {
			//先把惯性给外层滚动
			fling((int) velocityY);
			consumed = true;
		} else if (velocityY < 0) {
			if (scrollY >= stopScrollY) {
				if ((target instanceof RecyclerView)) {
					//在子view不能向下滑时把惯性给外层滚动
					if (!target.canScrollVertically(-1)) {
						fling((int) velocityY);
						consumed = true;
					}
				}
			} else {
				if (scrollY > 0) {
					//先把惯性给外层滚动
					fling((int) velocityY);
					consumed = true;
				}
			}
		}
		return consumed || super.onNestedPreFling(target, velocityX, velocityY);
	}
}
