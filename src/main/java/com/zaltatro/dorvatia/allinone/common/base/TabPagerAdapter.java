package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;

/**
 * A tab pager adapter over a fixed set of tabs: each TabInfo names its title, the class of its
 * fragment and the arguments that fragment is built with.
 */
public class TabPagerAdapter extends TabFragmentPagerAdapter {

    public static class TabInfo {
        public String title;
        public String className;
        public Bundle arguments;
    }

    private final Context context;
    private final TabInfo[] tabs;

    public TabPagerAdapter(Context context, FragmentManager fm, TabInfo[] tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs != null ? tabs : new TabInfo[0];
    }

    @Override
    public Fragment createFragment(int position) {
        if (position < 0 || position >= tabs.length) {
            return null;
        }
        TabInfo tab = tabs[position];
        return Fragment.instantiate(context, tab.className, tab.arguments);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < tabs.length ? tabs[position].title : null;
    }
}
