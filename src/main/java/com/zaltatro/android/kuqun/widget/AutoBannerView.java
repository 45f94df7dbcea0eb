/*
 * Turns a ViewPager into a looping banner that can also advance on its own. Subclasses supply page
 * views through createItemView, and BannerAdapter reports a near-endless page count, mapping each
 * virtual page back to a data index. setCount must run first: it builds the adapter and sets
 * pageOffset, which both setCurrentItem overrides add to every requested index. Auto-advance is a
 * WeakHandler message that calls scrollToNext, and the page listener re-arms or cancels it.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.utils.KgLog;

import java.lang.ref.WeakReference;

public abstract class AutoBannerView extends ViewPager
{
	private BannerAdapter adapter = null;
	/**
	 * Virtual page that stands for data index 0. It is set to count*1000, so there is room to
	 * swipe backward and the offset divides evenly by count.
	 */
	private int pageOffset = 0;
	
	
	public long intervalMillis = 0;
	private WeakHandler handler = null;
	public boolean autoScroll = false;
	private final int scrollWhat = 100;

	
	@Override
	public PagerAdapter getAdapter() {
		return getBannerAdapter();
	}

	public AutoBannerView(Context context) {
		super(context);
		initPageListener();
	}

	public AutoBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageListener();
	}
	
	private KuqunBannerViewIndicator indicator = null; 
	
	public void setIndicator(KuqunBannerViewIndicator indicator) {
		this.indicator = indicator;
		updateIndicator();
	}
	
	private void updateIndicator() {
		if ( indicator!=null && adapter!=null ) {
			// With dual pages, two data items share one dot, so 6 items give 3 dots. Fewer than 2
			// dots hides the indicator.
			indicator.setCount(adapter.dataCount/(isDualPage()?2:1));
			KgLog.logDebugWithTag("log.test.banner.kg11", "设置indicator数量" 
					+ adapter.dataCount);
			if (adapter.dataCount/(isDualPage()?2:1)<2) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initPageListener() {
		handler = new WeakHandler(this);
		
		this.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (adapter!=null) {
					if (indicator!=null) {
						// Folds the virtual position back into dot range: with 5 dots, page 5003
						// selects dot 3.
						indicator.updateSelection(
								position%( adapter.dataCount/(isDualPage()?2:1) ));
					}
					
					onPageSelected2( 
							position%( adapter.dataCount/(isDualPage()?2:1) )
							);
				}
				onPageChanged(position);
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				onPageScrolled2(position, positionOffset, positionOffsetPixels);
			}
			
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Re-arms the timer once a scroll settles, which also chains the next auto-advance
				// after scrollToNext's own scroll. A drag cancels the pending message so the timer
				// cannot move the page under the user's finger.
				if ( state==ViewPager.SCROLL_STATE_IDLE ) {
					scheduleNext() ;
				} 
				else if ( state==ViewPager.SCROLL_STATE_DRAGGING ) {
					if ( handler!=null ) {
						
						handler.removeMessages(scrollWhat);		
					}
				} 
			}
		});
	}
	
	
	protected void onPageScrolled2(int position, float positionOffset,
			int positionOffsetPixels){
		
	}
	
	protected void onPageSelected2(int position){
		
	}
	
	protected void scheduleNext() {
		if ( autoScroll ) {
			if (handler!=null) {
				handler.removeMessages(scrollWhat);
				handler.sendMessageDelayed(obtainScrollMessage(), intervalMillis);
			}
		}
	}
	
	private Message obtainScrollMessage() {
		Message msg = Message.obtain();
		msg.what = scrollWhat;
		
		return msg;
	}
	
	
	/**
	 * 页面选中时调用
	 * */
	public void onPageChanged(int position) { 
	}
	
	
	private void createAdapter() {
		adapter = new BannerAdapter();
		this.setAdapter(adapter);
	}
	
	
	public void setCount(int count) {
		createAdapter();
		
		// Example: count 5 gives offset 5000, so setCurrentItem(2) lands on page 5002, and 5002 %
		// 5 is 2.
		pageOffset = count * 1000;
		adapter.dataCount = count;
		adapter.notifyDataSetChanged();
		if (count > 0) {
			this.setCurrentItem(0, false);
		}
		
		updateIndicator();
	}
	
	
	public BannerAdapter getBannerAdapter() {
		return this.adapter;
	}
	
	
	public class BannerAdapter extends PagerAdapter {
		private int dataCount = 0;
		
		
		@Override
		public int getCount() {
			// Fewer than two items are shown as they are, with no looping. Two or more report
			// Integer.MAX_VALUE pages, so swiping never reaches an end.
			return dataCount<2?dataCount:Integer.MAX_VALUE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return instantiateItemView(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {			
			onItemDestroyed((View)object);
			container.removeView((View)object);
		}
		
		
		/**
		 * createItemView receives the data index, but onItemCreated receives the raw virtual page
		 * position.
		 */
		public View instantiateItemView(ViewGroup container, int position) {
			View view = createItemView(container, getRealPosition(position));
			container.addView(view);
			
			if ( KgLog.debugEnabled ) {
				KgLog.logDebugWithTag("log.test.view.count.in.autobannerview", 
						"" + container.getChildCount());
			}
			
			onItemCreated(view, position); //回调子布局
			return view;
		}
		
		
		public int getRealPosition(int position) {
			return position % dataCount;
		}
		
	}
	
	
	public abstract View createItemView(ViewGroup container, int position);
	
	public  void onItemCreated(View view, int position) {
		
	}
	
	public void onItemDestroyed(View view) {
		
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item + pageOffset);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item + pageOffset, smoothScroll);
	}
	
	
	public void scrollToNext() {
		if (canAutoScroll()) {
			if ( handler!=null ) {
				
				handler.removeMessages(scrollWhat);		
			}
			// Calls super directly because getCurrentItem already includes pageOffset. The
			// overridden setCurrentItem would add it a second time.
			super.setCurrentItem(getCurrentItem() + 1, true);
		} else {
			scheduleNext();
		}
	}
	
	public void setAutoScroll(boolean autoScroll, long intervalMillis, boolean restart) {
		this.autoScroll = autoScroll;
		this.intervalMillis = intervalMillis;
		if ( restart ) {
			
			restartAutoScroll() ;
		}
	}
	
	private void restartAutoScroll() {
		if ( handler==null ) {
			return;
		}
		// Starts the timer only for intervals above 1000 ms. Otherwise any pending scroll is
		// cancelled.
		if ( autoScroll && intervalMillis>1000 ) {
			handler.removeMessages(scrollWhat);
			handler.sendMessageDelayed(obtainScrollMessage(), intervalMillis);
		} else {
			handler.removeMessages(scrollWhat);
		}
	}
	
	public void stopAutoScroll() {
		this.autoScroll = false;
		if ( handler!=null ) {
			handler.removeMessages(scrollWhat);
			// Dropping the handler makes the stop permanent for this view. Only the constructors
			// create one, so a later setAutoScroll cannot resume scrolling.
			handler = null;
		}
	}
	
	/**
	 * Holds the view only weakly, so a delayed message left in the queue does not keep a detached
	 * banner alive. The no-argument Handler uses the looper of the thread that builds the view.
	 */
	private static class WeakHandler extends Handler
	{
		private WeakReference<AutoBannerView> viewRef;

		WeakHandler( AutoBannerView view) {
			this.viewRef = new WeakReference<AutoBannerView>(view);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (viewRef != null) {
				AutoBannerView bannnerView = viewRef.get();
				if (bannnerView != null) {
					bannnerView.scrollToNext();
				}
			}
			super.handleMessage(msg);
		}
	}
	
	protected boolean canAutoScroll() {
		return true;
	}
	
	
	public boolean isDualPage() {
		return false;
	}

}
