package com.zaltatro.dorvatia.modul.mainframe.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeListFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.TabListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab pager: one HomeListFragment per classify tab (the fragment reads its tab from
 * KEY_CLASSIFY_TAB and its index from KEY_PAGE_INDEX). Pages are tagged by the tab's cId, so a
 * changed tab list rebuilds only the pages whose tab moved or changed.
 */
public class FragmentAdapter {

    /** Lets the host wrap a page fragment and keep a page hidden. */
    public interface FragmentHook {
        Fragment wrap(Fragment src, int position);

        boolean isHidden(ViewGroup group, int position, Fragment src);
    }

    private final Activity activity;
    private LazyLoadViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private FragmentHook hook;
    private TabListener tabListener;
    /** The host's tab list itself, so tabs it adds before notifyDataSetChanged show up. */
    private List<ClassifyTabEntity> tabs = new ArrayList<ClassifyTabEntity>();
    /** cIds of the tabs at the last setData, to tell whether the list changed. */
    private final List<Integer> tabIds = new ArrayList<Integer>();
    /** Page fragments built but not yet added by the pager, by position. */
    private final List<Fragment> pendingFragments = new ArrayList<Fragment>();
    private int currentTab;

    public FragmentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void bindViewPager(LazyLoadViewPager viewPager) {
        this.pager = viewPager;
    }

    /**
     * Builds the pager adapter for the given tabs and shows page currentIndex. When restored, the
     * pager finds the fragments the fragment manager kept by their tags.
     */
    public void initPages(boolean restored, int currentIndex, List<ClassifyTabEntity> classifyTabs,
                          FragmentManager fragmentManager, TabListener listener, FragmentHook hook) {
        this.hook = hook;
        this.tabListener = listener;
        this.currentTab = currentIndex;
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        pagerAdapter.setData(classifyTabs);
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
            if (currentIndex >= 0 && currentIndex < pagerAdapter.getCount()) {
                pager.setCurrentItem(currentIndex, false);
            }
        }
    }

    public TabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void setLazyLoad(boolean lazyLoad) {
        if (pager != null) {
            pager.setLazyLoad(lazyLoad);
        }
    }

    /** Moves the pager to tab index. */
    public void setCurrentTab(int index) {
        if (pagerAdapter == null || index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        currentTab = index;
        if (pager != null && pager.getCurrentItem() != index) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Shows tab index at once and tells the added pages whether they are the selected one; with
     * visible false every page is told it is not selected.
     */
    public void selectTab(int index, boolean visible) {
        if (pagerAdapter == null || index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        currentTab = index;
        if (pager != null) {
            pager.setCurrentItem(index, false);
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = getFragment(i);
            if (fragment instanceof TabStateCallback) {
                ((TabStateCallback) fragment).setTabSelected(visible && i == index);
            }
        }
    }

    /** The page fragment the pager has added at position, or null. */
    public Fragment getFragment(int position) {
        if (pager == null || pagerAdapter == null || position < 0 || position >= pagerAdapter.getCount()) {
            return null;
        }
        return pagerAdapter.fragmentManager.findFragmentByTag(
                MainPagerAdapter.makeFragmentName(pager.getId(), pagerAdapter.getItemId(position)));
    }

    /**
     * One fragment per tab: the added page, or the one that will be added (built now, so its
     * arguments can still be set).
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        if (pagerAdapter == null) {
            return fragments;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = getFragment(i);
            fragments.add(fragment != null ? fragment : pagerAdapter.getItem(i));
        }
        return fragments;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void release() {
        pendingFragments.clear();
        tabs = new ArrayList<ClassifyTabEntity>();
        tabIds.clear();
        hook = null;
        tabListener = null;
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private boolean loaded;
        private boolean reset;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        /** Shows the given tabs; needsReset tells whether they differ from the last ones. */
        public void setData(List<ClassifyTabEntity> classifyTabs) {
            tabs = classifyTabs != null ? classifyTabs : new ArrayList<ClassifyTabEntity>();
            List<Integer> ids = new ArrayList<Integer>();
            for (ClassifyTabEntity tab : tabs) {
                ids.add(tab != null ? tab.getcId() : -1);
            }
            reset = !ids.equals(tabIds);
            tabIds.clear();
            tabIds.addAll(ids);
            pendingFragments.clear();
            notifyDataSetChanged();
            if (tabListener != null && loaded) {
                tabListener.onLoaded();
            }
        }

        /** Marks whether the tabs have been received from the server at least once. */
        public void setLoadingState(boolean receiveOnce) {
            this.loaded = receiveOnce;
        }

        public boolean needsReset() {
            return reset;
        }

        @Override
        public long getItemId(int position) {
            ClassifyTabEntity tab = position >= 0 && position < tabs.size() ? tabs.get(position) : null;
            return tab != null ? tab.getcId() : position;
        }

        @Override
        public Fragment getItem(int position) {
            while (pendingFragments.size() < tabs.size()) {
                pendingFragments.add(null);
            }
            Fragment fragment = pendingFragments.get(position);
            if (fragment == null || fragment.isAdded()) {
                Bundle arguments = new Bundle();
                arguments.putInt("KEY_PAGE_INDEX", position);
                arguments.putParcelable("KEY_CLASSIFY_TAB", tabs.get(position));
                arguments.putSerializable("KEY_HOME_LIST_CONFIG", new HomeListConfigEntity());
                fragment = Fragment.instantiate(activity, HomeListFragment.class.getName(), arguments);
                if (hook != null) {
                    fragment = hook.wrap(fragment, position);
                }
                pendingFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ClassifyTabEntity tab = tabs.get(position);
            return tab != null ? tab.getcName() : "";
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof Fragment) {
                Bundle arguments = ((Fragment) object).getArguments();
                if (arguments != null) {
                    int index = arguments.getInt("KEY_PAGE_INDEX", -1);
                    ClassifyTabEntity old = arguments.getParcelable("KEY_CLASSIFY_TAB");
                    if (index < 0 || index >= tabs.size() || old == null || tabs.get(index) == null
                            || tabs.get(index).getcId() != old.getcId()) {
                        return POSITION_NONE;
                    }
                }
            }
            return super.getItemPosition(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment && ((Fragment) item).getArguments() != null
                    && ((Fragment) item).getArguments().containsKey("KEY_PAGE_INDEX")) {
                ((Fragment) item).getArguments().putInt("KEY_PAGE_INDEX", position);
            }
            if (item instanceof Fragment && pendingFragments.size() > position && pendingFragments.get(position) == item) {
                pendingFragments.set(position, null);
            }
            if (item instanceof Fragment && hook != null) {
                View view = ((Fragment) item).getView();
                if (view != null) {
                    view.setVisibility(hook.isHidden(container, position, (Fragment) item) ? View.GONE : View.VISIBLE);
                }
            }
            return item;
        }
    }
}
