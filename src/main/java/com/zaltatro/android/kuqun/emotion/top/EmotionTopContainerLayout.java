/*
 * Hosts the emotion panel: a tab strip above a pager with one EmotionContainerPage per tab, plus a
 * button that opens the sort page. setTabs builds the strip, the page list and the adapter, then
 * installs the listeners and selects page 0; the page methods do nothing before it runs. A tab
 * click moves the pager, and a page change calls selectPage, which highlights the tab and loads
 * that page. currentItem is the selection state read by selectPage, the swipe boundary and
 * pauseCurrentPage.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.app.msgchat.widget.VisibleListenerRelativeLayout;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.emotion.sort.EmotionSortFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  表情面板上容器
 */
public class EmotionTopContainerLayout extends VisibleListenerRelativeLayout implements View.OnClickListener {

	private EmotionTopCallback fragmentDelegate;
	private DelegateFragment fragment;

	private SwipeViewPage viewPager;
	private SwipeScrollTabImageView tabScrollView;
	private SwipeTabImageView tabView;
    /**
     * -1 means no page is selected. selectPage skips an index equal to this value, which is why
     * setTabs resets it.
     */
    private int currentItem = -1;
    private List<EmotionPageHolder> pages;
    private EmotionPagerAdapter pagerAdapter;

	public EmotionTopContainerLayout(Context context) {
		this(context, null);
	}

	public EmotionTopContainerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmotionTopContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), getLayoutRes(), this);
		viewPager = (SwipeViewPage) findViewById(KuqunResources.IdRes.kuqun_emotion_pager);
        tabScrollView = (SwipeScrollTabImageView) findViewById(KuqunResources.IdRes.kuqun_emotion_tab_scroll);
        tabView = tabScrollView.getTabImage();
        findViewById(KuqunResources.IdRes.kuqun_emotion_manage).setOnClickListener(this);
        findViewById(KuqunResources.IdRes.kuqun_emotion_top_action).setOnClickListener(this);
	}

	/**
	 * Subclasses may return another layout, but it must contain the views that initViews looks up
	 * by ID.
	 */
	protected int getLayoutRes() {
		return KuqunResources.LayoutRes.kuqun_emotion_top_container;
	}

    public void setDelegate(EmotionTopCallback fragmentDelegate) {
        this.fragmentDelegate = fragmentDelegate;
    }
	public void setFragment(DelegateFragment fragment) {
		this.fragment = fragment;
	}

	public void setTabs(List<EmotionTabInfo> tabs) {
        // A null or empty list leaves the current tabs and pages as they are.
        if (!ListUtils.isNotEmpty(tabs))
            return;
        // Resetting the selection lets selectPage(0) below load page 0 even if page 0 was selected
        // before.
        currentItem = -1;
        tabScrollView.setTabs(tabs);
        tabView.setTabs(tabs);
        tabView.setOnTabSelectedListener(tabSelectListener);
        int size = tabScrollView.getTabCount();
        pages = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Page i takes its tab id from entry i of EmotionManager's pannels, not from tabs, so
            // the pannels list needs at least as many entries as the strip has tabs.
            pages.add(new EmotionPageHolder(new EmotionContainerPage(getContext(), fragmentDelegate, EmotionManager.getInstance().getPannels().get(i).getId())));
        }
        pagerAdapter = new EmotionPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setSwipeBoundary(swipeListener);
        // selectPage returns early for an index it already holds, so page 0 is loaded once even if
        // setCurrentItem has already selected it through the page listener.
        viewPager.setCurrentItem(0, true);
        selectPage(0);
	}

	public void setEmotionData(List<EmotionInfo> list, int tabid) {
		if (KgLog.isLogEnabled()) KgLog.logDebugWithTag("zhangsan_emotion", "EmotionTopContainerLayout setEmotionData = " + tabid);
        // Only the first page with a matching tab id receives the list. With no pages, or no
        // match, the data is dropped.
        if (ListUtils.isNotEmpty(pages)) {
            for (EmotionPageHolder page : pages) {
                EmotionPage emotionPage = page.getPage();
                if (emotionPage != null && emotionPage.getTabId() == tabid) {
                    emotionPage.setData(list);
                    return;
                }
            }
        }
	}

    /**
     * tabview选中回调
     */
    private SwipeTabImageView.OnTabSelectedListener tabSelectListener = new SwipeTabImageView.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            if (viewPager != null)
                viewPager.setCurrentItem(position);
            if (tabScrollView != null)
                tabScrollView.scrollToTab(position);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageChangedAfterScroll(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i, boolean smooth) {
            KgLog.logDebugWithTag("zhangsan_emotion", "onPageSelected position = " + i);
            EmotionTopContainerLayout.this.selectPage(i);
            if (tabScrollView != null)
                tabScrollView.scrollToTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Blocks swipes past either end. With 3 pages, currentItem 0 disallows previous, and
     * currentItem 2 disallows next because 2 < 3 - 1 is false. The boundary is installed only in
     * setTabs, after pagerAdapter is assigned.
     */
    private SwipeViewPage.SwipeBoundary swipeListener = new SwipeViewPage.SwipeBoundary() {
        @Override
        public boolean canScrollPrevious() {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("zhangsan_emotion", "EmotionTopContainerLayout canLeftSwipe mCurrentItem = " + currentItem);
            // 当前表情
            return currentItem > 0;
        }

        @Override
        public boolean canScrollNext() {
            final int adapterCount = pagerAdapter.getCount();
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("zhangsan_emotion", "EmotionTopContainerLayout canRightSwipe mCurrentItem = " + currentItem + ", adapterCount = " + adapterCount);
            return currentItem < pagerAdapter.getCount() - 1;
        }
    };

    private void selectPage(int index) {
        // Out-of-range indices are ignored. selectTab sets the highlight here without firing the
        // tab listener, so no selection loop forms with tabSelectListener.
        if (index >= 0 && index <= pagerAdapter.getCount() - 1) {
            if (currentItem == index) {
                return;
            }
            currentItem = index;
            tabView.selectTab(currentItem);
            if (pages.get(currentItem) != null) {
                pages.get(currentItem).getPage().load();
            }
        }
    }

    public void pauseCurrentPage() {
        // Does nothing before setTabs has built the adapter, or while no page is selected.
        if (pagerAdapter != null && currentItem >= 0 && currentItem <= pagerAdapter.getCount() - 1) {
            if (ListUtils.isNotEmpty(pages) && pages.get(currentItem) != null) {
                EmotionPage emotionPage = pages.get(currentItem).getPage();
                if (emotionPage != null) {
                    emotionPage.pause();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //管理表情
        if (v.getId() == KuqunResources.IdRes.kuqun_emotion_manage) {
            // Opens the sort page only while the host fragment is alive; setFragment must have
            // been called first.
            if (fragment != null && fragment.isAlive()) {
                fragment.startFragment(EmotionSortFragment.class, null);
            }
        }
    }

}
