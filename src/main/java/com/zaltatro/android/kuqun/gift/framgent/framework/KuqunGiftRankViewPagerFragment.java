/*
 * Hosts a tab strip and a swipeable pager of ranking pages, filled from the "rank_type" argument.
 * A value of 0 gives three group-rank pages and loads at once in onViewCreated; a value of 1 gives
 * two user-rank pages and waits for an outside call to ensureLoaded. createSubFragments sizes the
 * page array, then setupViewPager gives each page its arguments, wires adapter and listeners, and
 * selects page 0. Page selection goes through selectPage and notifyPageSelected: they track
 * currentPosition, call onVisible, post a GiftCount on EventBus and send a stat event.
 * onPageResumed and onDestroyView pass on only to pages whose page is already created.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.gift.framgent.kuqun.KuqunGiftKuqunRankFragment;
import com.zaltatro.android.kuqun.gift.framgent.user.KuqunGiftUserRankFragment;
import com.zaltatro.android.kuqun.gift.wrapper.GiftCount;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 群礼物排行榜 tab+ViewPager
 *
 */
@PageInfoAnnotation(id = 929175269)
public class KuqunGiftRankViewPagerFragment extends DelegateFragment{

	private SwipeTabView swipeTabView;
	private SwipeViewPage viewPage;
	private RankPagerAdapter pagerAdapter;

	/**
	 * One slot per tab: 3 for rankType 0, 2 for rankType 1. onDestroyView never clears it, so the
	 * same page instances are reused when the view is recreated.
	 */
	private KuqunGiftRankSubFragment[] subFragments;
	private final String[] allTitles = { "当前热榜", "日榜", "周榜" };
	private final String[] weekTitles = { "日榜", "周榜" };

	/**
	 * Read from the "rank_type" argument: 0 picks group rank pages with allTitles, 1 picks user
	 * rank pages with weekTitles.
	 */
	private int rankType;

	/**
	 * Starts at -1 so the first selectPage(0) is not dropped by its same-position check.
	 */
	private int currentPosition = -1;
	/**
	 * 当前的排行榜，是否需要初始化。
	 */
	private boolean needsInit = true;

	public KuqunGiftRankViewPagerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.zaltatro.android.kuqun.KuqunResources.LayoutRes.giftRankViewPager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		initViews(view);
		if (arguments != null) {
			rankType = arguments.getInt("rank_type");
			// Only rankType 0 builds its pages here; other types stay empty until ensureLoaded is
			// called.
			if (rankType == 0) {
				ensureLoaded();
			}
		}
	}

	private void initViews(View view) {
		swipeTabView = (SwipeTabView) view.findViewById(KuqunResources.IdRes.giftRankTabView);
		viewPage = (SwipeViewPage)view.findViewById(KuqunResources.IdRes.giftRankViewPage);
	}

	public void ensureLoaded() {
		// needsInit is cleared at the end of setupViewPager and set again in onDestroyView, so
		// later calls do nothing until the view is recreated.
		if (needsInit == false) {
			return;
		}
		createSubFragments();
	}

	private void createSubFragments() {
		if (rankType == 0) {
			// The array is kept if it already exists, so recreating the view reuses the same page
			// fragments.
			if (subFragments == null) {
				subFragments = new KuqunGiftRankSubFragment[3];
			}
		} else if (rankType == 1) {
			if (subFragments == null) {
				subFragments = new KuqunGiftRankSubFragment[2];
			}
		}
		setupViewPager();
	}

	/**
	 * 设置ViewPager序列
	 */
	private void setupViewPager() {
		if (rankType == 0) {
			prepareSubFragments(rankType, allTitles);
		} else if (rankType == 1) {
			prepareSubFragments(rankType, weekTitles);
		}
		// Page arguments are already set at this point. When not added, returning here leaves
		// needsInit true, so a later ensureLoaded retries the whole setup.
		if(!isAdded()){
			return;
		}
		// A new adapter on the child fragment manager is built on every setup, so the pages belong
		// to this fragment.
		pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
		viewPage.setAdapter(pagerAdapter);
		viewPage.setOnPageChangeListener(pageChangeListener);
		ArrayList<String> tabTitles = new ArrayList<String>();
		if (rankType == 0) {
			for(String title : allTitles){
				tabTitles.add(title);
			}
		} else if (rankType == 1) {
			for(String title : weekTitles){
				tabTitles.add(title);
			}
		}
		swipeTabView.setTabTitles(tabTitles);
		swipeTabView.setTabChangeListener(tabClickListener);
		swipeTabView.setIndicatorColor(getResources().getColor(KuqunResources.ColorIds.tabIndicatorColor));
		swipeTabView.setTabColorsAndSize(KuqunResources.ColorIds.tabTextColor, KuqunResources.DrawableRes.tabItemBackground, 0);
		// Both checks read currentPosition. With three pages at position 2, canScrollNext is false
		// because 2 == 3 - 1; at position 0, canScrollPrevious is false.
		viewPage.setSwipeBoundary(new SwipeViewPage.SwipeBoundary() {
			@Override
			public boolean canScrollPrevious() {
				return currentPosition > 0;
			}

			@Override
			public boolean canScrollNext() {
				return currentPosition != pagerAdapter.getCount() - 1;
			}
		});
		// The jump is not animated, and selectPage(0) is called directly. Only rankType 0 posts
		// the GiftCount and stat event on first setup.
		viewPage.setCurrentItem(0, false);
		selectPage(0);
		if (rankType == 0) {
			notifyPageSelected(0);
		}
		needsInit = false;
	}

	/**
	 * A tab click only moves the tab and the pager. currentPosition, the event and the stat are
	 * updated in onPageSelected below.
	 */
	private SwipeTabView.TabChangeListener tabClickListener = new SwipeTabView.TabChangeListener(){
		@Override
		public void onTabChanged(int position) {
			if (swipeTabView != null) {
				swipeTabView.setCurrentTab(position);
			}
			if (viewPage != null){
				viewPage.switchToPage(position);
			}
		}
	};


	/**
	 * 页面切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(final int position, final float positionOffset,
								   final int positionOffsetPixels) {
			if (swipeTabView != null) {
				swipeTabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageUnused(int position) {
		}

		@Override
		public void onPageSelected(final int position, final boolean userAction) {
			// Selection is recorded before notifying, so listeners and stats see the new page.
			KuqunGiftRankViewPagerFragment.this.selectPage(position);
			notifyPageSelected(position);
			if (swipeTabView != null){
				swipeTabView.setCurrentTab(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
		}
	};

	/**
	 * Each page gets a new copy of this fragment's arguments plus "sub_rank_type", taken from its
	 * title: "当前热榜" gives 2, "日榜" gives 0, "周榜" gives 1. So group pages get 2, 0, 1 and user pages
	 * get 0, 1. A title that matches none of these keeps 0.
	 */
	private void prepareSubFragments(int rankType, final String[] titles) {
		for (int i = 0; i < titles.length; i++) {
			final KuqunGiftRankSubFragment f;
			if (subFragments[i] == null) {
				if (rankType == 0) {
					f = new KuqunGiftKuqunRankFragment();
				} else {
					f = new KuqunGiftUserRankFragment();
				}
				subFragments[i] = f;
			} else {
				f = subFragments[i];
			}
			int r = 0;
			Bundle kwargs = new Bundle(getArguments());
			if ("当前热榜".equals(titles[i])) {
				r = 2;
			} else if ("日榜".equals(titles[i])) {
				r = 0;
			} else if ("周榜".equals(titles[i])) {
				r = 1;
			}
			kwargs.putInt("sub_rank_type", r);
			f.setArguments(kwargs);
		}
	}

	/**
	 * Serves the page array directly, so the page count is the array length.
	 */
	private class RankPagerAdapter extends FragmentStatePagerAdapter{

		FragmentManager fragmentManager;

		public RankPagerAdapter(FragmentManager mgr) {
			super(mgr);
			this.fragmentManager = mgr;
		}


		@Override
		public Fragment getItem(int i) {
			return subFragments[i];
		}

		@Override
		public CharSequence getPageTitle(int i) {
			// Any non-zero rankType uses weekTitles.
			if (rankType == 0) {
				return allTitles[i];
			} else {
				return weekTitles[i];
			}
		}

		@Override
		public int getCount() {
			return subFragments.length;
		}
	}

	/**
	 * Drops a repeat of the current page and any position outside the array. Otherwise it stores
	 * the position and calls onVisible on that page if it exists.
	 */
	private void selectPage(int position) {
		if (position == currentPosition) {
			return;
		}
		if (subFragments == null || position < 0 || position >= subFragments.length) {
			return;
		}
		currentPosition = position;
		KuqunGiftRankSubFragment f = subFragments[position];
		if (f != null) {
			f.onVisible();
		}
	}

	@Override
	public void onPageResumed() {
		super.onPageResumed();
		// Pages are resumed first, then the current page is announced again, so the GiftCount
		// event and the stat are sent on each resume.
		if (subFragments != null) {
			for (KuqunGiftRankSubFragment f : subFragments) {
				if (f == null) {
					continue;
				}
				if (!f.isPageCreated()) {
					continue;
				}
				f.onPageResumed();
			}
			notifyPageSelected(currentPosition);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets ensureLoaded rebuild the adapter for the next view while keeping the page
		// instances.
		needsInit = true;
		if (subFragments != null) {
			for (KuqunGiftRankSubFragment f : subFragments) {
				if (f == null) {
					continue;
				}
				if (!f.isPageCreated()) {
					continue;
				}
				f.onDestroyView();
			}
		}
	}



	/**
	 * The first value is 1 for the first page, 2 for the last and 0 for one in between. With three
	 * pages, position 1 posts 0; with two pages, position 1 is last and posts 2. Position 0 is
	 * checked first.
	 */
	private void notifyPageSelected(int position) {
		if (position == 0) {
			EventBus.getDefault().post(new GiftCount(1, rankType));
		} else if (position == subFragments.length - 1) {
			EventBus.getDefault().post(new GiftCount(2, rankType));
		} else {
			EventBus.getDefault().post(new GiftCount(0, rankType));
		}
		reportPageStat(position);
	}

	/**
	 * rankType 0 sends statEvent13130 labelled by position 0 to 2; rankType 1 sends statEvent13133
	 * for positions 0 and 1. Other combinations send nothing.
	 */
	private void reportPageStat(int position) {
		if (rankType == 0) {
			if (position == 0) {
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13130).setLabel("本小时榜"));
			} else if (position == 1) {
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13130).setLabel("日榜"));
			} else if(position == 2){
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13130).setLabel("周榜"));
			}

		}else if (rankType == 1) {
			if (position == 0) {
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13133).setLabel("日榜"));
			} else if(position == 1){
				BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent13133).setLabel("周榜"));
			}
		}
	}

	/**
	 * False until a page has been selected, because currentPosition starts at -1.
	 */
	public boolean isFirstPage(){
		return currentPosition == 0;
	}

}
