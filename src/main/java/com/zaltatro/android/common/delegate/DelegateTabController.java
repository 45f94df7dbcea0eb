package com.zaltatro.android.common.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pages of a DelegateFragment: the pages a DelegateTabBuilder lists are shown in the page's
 * pager, one tab each. The tab bar and the pager are the first SwipeTabView and SwipeViewPage
 * found in the page's view; they are bound once the view exists.
 */
public class DelegateTabController extends DelegateTitleBar {

    /**
     * The pages in tab order: the fragment, the tab title, and the tag the fragment is added
     * under, so that a recreated page finds it again by that tag.
     */
    public static class DelegateTabBuilder {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<CharSequence> titles = new ArrayList<>();
        private final List<String> tags = new ArrayList<>();

        public DelegateTabBuilder addTab(Fragment fragment, CharSequence title, String tag) {
            fragments.add(fragment);
            titles.add(title);
            tags.add(tag);
            return this;
        }

        public int getCount() {
            return fragments.size();
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        public List<CharSequence> getTitles() {
            return titles;
        }

        public List<String> getTags() {
            return tags;
        }
    }

    private final TabPagerAdapter adapter;
    private boolean canSwipe = true;

    public DelegateTabController(DelegateFragment fragment, ViewPager.OnPageChangeListener listener) {
        super(fragment, listener);
        this.adapter = new TabPagerAdapter(fragment.getChildFragmentManager());
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        return adapter;
    }

    /**
     * Binds the tab bar and the pager of the page's view, if that was not done yet and the view
     * exists. Returns whether they are bound.
     */
    public boolean bindPageViews() {
        if (getViewPager() != null) {
            return true;
        }
        View root = fragment != null ? fragment.getView() : null;
        if (root == null) {
            return false;
        }
        SwipeViewPage pager = findView(root, SwipeViewPage.class);
        if (pager == null) {
            return false;
        }
        bindViews(findView(root, SwipeTabView.class), pager);
        if (!canSwipe) {
            pager.disableSwipe();
        }
        return true;
    }

    /**
     * Shows the builder's pages; the tab bar gets their titles.
     */
    public void setTabs(DelegateTabBuilder builder) {
        adapter.setPages(builder);
        bindPageViews();
        setTabCount(builder.getCount());
        SwipeTabView tabBar = getTabBar();
        if (tabBar != null) {
            tabBar.setTabTitles(builder.getTitles());
        }
    }

    /** The same as setTabs. */
    public void setBuilder(DelegateTabBuilder builder) {
        setTabs(builder);
    }

    public SwipeTabView getSwipeTabView() {
        bindPageViews();
        return getTabBar();
    }

    public SwipeTabView getTabView() {
        return getSwipeTabView();
    }

    public int getCurrentItem() {
        return getCurrentPage();
    }

    /**
     * Whether the user may swipe between the pages. The pager can only be switched off.
     */
    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
        SwipeViewPage pager = getViewPager();
        if (!canSwipe && pager != null) {
            pager.disableSwipe();
        }
    }

    public Fragment getFragment(int position) {
        return adapter.getFragment(position);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds each page under its builder tag and detaches pages that leave the pager.
     */
    private static class TabPagerAdapter extends PagerAdapter {
        private final FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> tags = new ArrayList<>();
        private FragmentTransaction transaction;

        TabPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        void setPages(DelegateTabBuilder builder) {
            fragments.clear();
            tags.clear();
            fragments.addAll(builder.getFragments());
            tags.addAll(builder.getTags());
            notifyDataSetChanged();
        }

        Fragment getFragment(int position) {
            return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            Fragment page = fragments.get(position);
            if (page.isAdded()) {
                transaction.attach(page);
            } else {
                transaction.add(container.getId(), page, tags.get(position));
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
