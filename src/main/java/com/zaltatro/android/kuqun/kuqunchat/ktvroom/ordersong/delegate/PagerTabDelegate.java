package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.DelegateTitleBar;

/**
 * Title-bar tab delegate whose pager uses the adapter passed in.
 */
class PagerTabDelegate extends DelegateTitleBar {
	private PagerAdapter adapter;

    public PagerTabDelegate(DelegateFragment owner, PagerAdapter adapter, OnTabSelectListener listener) {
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
		getIndicator().selectTab(position, isImmediate);
		OnTabSelectListener listener = getListener();
		if (listener != null) {
			listener.onTabSelected(position);
		}
	}
}
