/*
 * Supplies a title bar with the pager adapter passed to its constructor. When a tab is selected,
 * it moves the view pager and the tab bar to that position and notifies the page listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.DelegateTitleBar;

class PagerTabDelegate extends DelegateTitleBar {
	private PagerAdapter adapter;

    public PagerTabDelegate(DelegateFragment owner, PagerAdapter adapter, OnPageChangeCallback listener) {
		super(owner, listener);
		this.adapter = adapter;
	}

    @Override
    protected PagerAdapter getPagerAdapter() {
		return adapter;
	}
    
    @Override
	public void selectTab(int position, boolean isImmediate) {
		getViewPager().setCurrentItem(position);
		getTabBar().setCurrentTab(position);
		// The listener is called directly, so it learns of the selection even when the pager was
		// already on that position; in that case ViewPager reports no selection itself.
		ViewPager.OnPageChangeListener listener = getPageListener();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
