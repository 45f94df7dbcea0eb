package com.zaltatro.dorvatia.allinone.common.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A pager adapter whose pages are fragments built by createFragment. It keeps the fragment that
 * stands at each position while the pager holds it, so callers can reach the live page.
 */
public abstract class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Builds the page of the position; null when the position has no page. */
    public abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.get(position) == object) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /** The fragment the pager holds at the position; null when that page is not built. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /** Same as getFragment. */
    public Fragment findFragment(int position) {
        return getFragment(position);
    }
}
