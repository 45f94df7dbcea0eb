package com.zaltatro.dorvatia.allinone.common.widget;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A pager adapter whose pages are fragments built by createFragment. It keeps the fragment that
 * stands at each position while the pager holds it, so callers can reach the live page. Pages are
 * kept under their tag (getFragmentTag), so a subclass that tags pages by content keeps a page
 * found when pages before it go away.
 */
public abstract class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final Map<String, Fragment> fragments = new HashMap<>();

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
            fragments.put(getFragmentTag(position), (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Iterator<Map.Entry<String, Fragment>> it = fragments.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == object) {
                it.remove();
            }
        }
        super.destroyItem(container, position, object);
    }

    /** The fragment the pager holds at the position; null when that page is not built. */
    public Fragment getFragment(int position) {
        return fragments.get(getFragmentTag(position));
    }

    /** The tag the page of the position is kept under; by default its position. */
    public String getFragmentTag(int position) {
        return "fragment_position_" + position;
    }

    /** Same as getFragment. */
    public Fragment findFragment(int position) {
        return getFragment(position);
    }
}
