/*
 * Joins a SwipeTabView and a SwipeViewPage from the host layout into one tabbed pager whose pages
 * are BaseFragment instances. setupViews must run before anything else, because every other method
 * uses the views and the adapter it creates. A tab tap moves the pager and marks the move as
 * tab-driven. The pager's selection callback then syncs the tab, notifies listeners only while
 * visible, and asks the current page to load its data. onVisible replays a selection that was
 * missed while hidden. The nested adapters batch child-fragment add, attach and detach calls into
 * one transaction per pager update.
 */
package com.zaltatro.common.module.deletate;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 具备标签页的页面代理类
 */
public class TabPagerDelegate extends BaseDelegate implements ViewPager.OnPageChangeListener,
        SwipeTabView.TabChangeListener, SwipeViewPage.SwipeBoundary {
    private SwipeTabView tabView;
    private SwipeViewPage viewPager;
    private TabPagerDelegate.ListPagerAdapter adapter;
    private TabPagerDelegate.OnPageSelectedListener selectListener;
    private TabPagerDelegate.OnPageChangeListener pageListener;
    private List<BaseFragment> pageList;//分页的Fragment列表
    private int currentPage;//当前正在显示的页面
    private boolean ignoreSelect;//由Tab点击触发的切换，不回调选中监听
    private boolean smoothScroll;//是否平滑的滚动
    /**
     * Becomes true on the first selection and stays true, so onVisible has a page to replay only
     * after selectPage has run at least once.
     */
    private boolean hasSelected;
    /**
     * Kept in step by onVisible; selectPage notifies listeners and loads data only while this is
     * true.
     */
    private boolean visible;
    /**
     * Together with initialized, this picks what lazyLoad loads: only the current page when set,
     * otherwise every page in pageList.
     */
    private boolean lazyPending;
    private boolean initialized;

    /**
     * Receives raw pager events; onPageSelected arrives only while the delegate is visible, while
     * the other three are always forwarded.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onScrollStateChanged(int state);

        void onPageChanged(int newPage);
    }

    protected TabPagerDelegate() {
        super(null);
    }

    /**
     * Throws RuntimeException when either view id is missing from the layout. setCurrentItem
     * restores the index held in currentPage, which is 0 until a page is selected.
     */
    public void setupViews() {
        tabView = (SwipeTabView) findView(KuqunResources.IdRes.tab_view);
        if (tabView == null) {
            throw new RuntimeException("Your content must have a SwipeTabView " +
                    "whose id attribute is 'R.id.tab_view'");
        }
        tabView.setTabChangeListener(this);
        // Requires a fragment host, because pages are added through its child fragment manager; an
        // activity-only host fails here.
        adapter = new TabPagerDelegate.ListPagerAdapter(fragment.getChildFragmentManager());
        viewPager = (SwipeViewPage) findView(KuqunResources.IdRes.swipe_viewpage);
        if (viewPager == null) {
            throw new RuntimeException("Your content must have a SwipeViewPage " +
                    "whose id attribute is 'R.id.swipe_viewpage'");
        }
        viewPager.setAnimationCacheEnabled(true);
        viewPager.setOnPageChangeListener(this);
        viewPager.setSwipeBoundary(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The tab strip is moved on every scroll step, so its indicator follows the drag, not just
        // the final page.
        tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void selectPage(int page, boolean bool) {
        currentPage = page;
        tabView.setCurrentTab(page);//设置当前选中的标签
        hasSelected = true;
        if (pageListener != null && visible) {
            pageListener.onPageSelected(page);
        }
        if (!ignoreSelect && selectListener != null && visible) {
            selectListener.onSelected(page);
        }
        // When hidden or not initialized, the page is only remembered; onVisible later calls back
        // into this method to load it.
        if (this.visible && initialized) {
            loadFragment(this.currentPage);
        }
        ignoreSelect = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onScrollStateChanged(state);
        }
    }

    @Override
    public void onPageChanged(int newPage) {
        if (pageListener != null) {
            pageListener.onPageChanged(newPage);
        }
    }

    /**
     * Blocks swiping back from the first page.
     */
    @Override
    public boolean canScrollPrevious() {
        return currentPage > 0;
    }

    /**
     * With a fragment host, swiping past the last page is allowed unless the fragment blocks it.
     * For example, with 3 pages, currentPage 2 and isLastPageSwipeBlocked true, this returns
     * false. An activity host always stops at the last page, and with neither host no forward
     * swipe is allowed.
     */
    @Override
    public boolean canScrollNext() {
        if (fragment != null) {
            return !fragment.isLastPageSwipeBlocked() || currentPage != adapter.getCount() - 1;
        }

        if (activity != null) {
            return currentPage != (adapter.getCount() - 1);
        }
        return false;
    }

    /**
     * Needs setupViews to have run, since it dereferences adapter and viewPager; the adapter's tag
     * list is left as it is.
     */
    public void reset() {
        pageListener = null;
        selectListener = null;
        adapter.clearFragments();
        viewPager.clearSwipeBoundary();
    }

    public interface OnPageSelectedListener {
        void onSelected(int position);
    }

    /**
     * The flag must be set before setCurrentItem, because the pager's selection callback that
     * follows reads it.
     */
    @Override
    public void onTabChanged(int index) {
        ignoreSelect = true;
        viewPager.setCurrentItem(index, this.smoothScroll);
    }

    @Override
    public void onVisible(boolean visible) {
        // Hiding only clears the flag; a second visible=true while already visible does nothing.
        super.onVisible(visible);
        // On a hidden-to-visible change, replays the last selection so listeners
        // skipped while hidden are notified.
        if (!this.visible && visible) {
            this.visible = true;
            if (hasSelected) {
                selectPage(currentPage, false);
            }
        } else if (!visible) {
            this.visible = false;
        }
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        if (initialized) {
            if (lazyPending) {
                loadFragment(currentPage);
            } else if (pageList != null) {
                for (BaseFragment page : pageList) {
                    resumeFragment(page);
                }
            }
        }
    }

    /**
     * 懒加载的影响
     */
    private void loadFragment(int page) {
        // An index past the end is ignored; for example, page 3 with a list of 3 pages loads
        // nothing.
        if (pageList != null && page < pageList.size()) {
            resumeFragment(pageList.get(page));
        }
    }

    private void resumeFragment(BaseFragment fragment) {
        // Pages that report their data as loaded are skipped, so calling this repeatedly does not
        // reload them.
        if (fragment != null && !fragment.isDataLoaded()) {
            fragment.loadData();
        }
    }


    /**
     * Lets the pager create pages as fragments looked up by tag. One transaction is opened lazily
     * by the first instantiate or destroy call of an update pass and committed in finishUpdate.
     * restoreState and saveState keep no pager state.
     */
    public static abstract class TransactionPagerAdapter extends PagerAdapter {
        private FragmentTransaction transaction = null;
        private Fragment currentFragment = null;
        private final FragmentManager fragmentManager;

        public abstract Fragment getItem(int position);

        protected abstract String getTag(int position);

        public TransactionPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public void startUpdate(ViewGroup container) {
        }

        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            String tag = getTag(position);
            // A fragment already known to the manager under this tag was detached earlier and is
            // reattached; otherwise the subclass supplies a new one, which is added into the pager
            // container.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = getItem(position);
                transaction.add(container.getId(), fragment, getTag(position));
            }
            // Every non-primary page starts with its menu and user-visible hint off;
            // setPrimaryItem turns them on for the current page only.
            if (fragment != currentFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // Detaching instead of removing keeps the fragment in the manager, so instantiateItem
            // can find it again by tag.
            transaction.detach((Fragment) object);
        }

        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Switching pages hides the old primary's menu and visibility hint before showing the
            // new one, so at most one page is marked visible.
            if (fragment != currentFragment) {
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                currentFragment = fragment;
            }
        }

        public void finishUpdate(ViewGroup container) {
            // commitAllowingStateLoss avoids the exception a plain commit throws after the host
            // state is saved, and executePendingTransactions applies the changes at once instead
            // of on a later loop pass.
            if (this.transaction != null) {
                this.transaction.commitAllowingStateLoss();
                this.transaction = null;
                this.fragmentManager.executePendingTransactions();
            }
        }

        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        public void restoreState(Parcelable p, ClassLoader cl) {
        }

        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Two parallel lists: position i maps to fragments[i] and tags[i], so every position below
     * getCount must have a tag.
     */
    private static class ListPagerAdapter extends TabPagerDelegate.TransactionPagerAdapter {
        private ArrayList<BaseFragment> fragments = new ArrayList<>();
        private ArrayList<String> tags = new ArrayList<>();

        public ListPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        protected String getTag(int position) {
            return this.tags.get(position);
        }

        public void clearFragments() {
            this.fragments.clear();
        }
    }
}
