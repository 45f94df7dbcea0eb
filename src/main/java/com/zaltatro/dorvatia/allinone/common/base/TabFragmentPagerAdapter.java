package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A tab pager adapter over a fixed set of tabs: each TabItem names its title, the class of its
 * fragment and the arguments that fragment is built with.
 */
public class TabFragmentPagerAdapter extends com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter {

    public static class TabItem {
        public String title;
        public String className;
        public Bundle args;
    }

    private final Context context;
    private final TabItem[] tabItems;

    public TabFragmentPagerAdapter(Context context, FragmentManager fm, TabItem[] tabItems) {
        super(fm);
        this.context = context;
        this.tabItems = tabItems != null ? tabItems : new TabItem[0];
    }

    @Override
    public Fragment createFragment(int position) {
        if (position < 0 || position >= tabItems.length) {
            return null;
        }
        TabItem item = tabItems[position];
        return Fragment.instantiate(context, item.className, item.args);
    }

    @Override
    public int getCount() {
        return tabItems.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < tabItems.length ? tabItems[position].title : null;
    }
}
