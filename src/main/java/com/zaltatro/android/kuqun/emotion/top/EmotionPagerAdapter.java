/*
 * Serves the views of a list of EmotionPageHolders to a ViewPager, using each page's view itself
 * as the page key.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {

    private List<EmotionPageHolder> pages;

    public EmotionPagerAdapter(List<EmotionPageHolder> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matching by identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View currentView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // An out-of-range position or a null holder gives a null key.
        if (position < 0 || position >= pages.size())
            return null;

        EmotionPageHolder page = pages.get(position);
        if (page == null)
            return null;

        View view = null;
        // An exception from getView or addView is printed, and whatever view had been obtained by
        // then is returned.
        try {
            view = page.getPage().getView();
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so notifyDataSetChanged makes the pager destroy and
        // re-instantiate all pages.
        return PagerAdapter.POSITION_NONE;
    }

}
