package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a list of ready-made page views (one gift page each). The owner replaces the list
 * with setViews while the adapter is detached from its pager.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();

    public List<View> getViews() {
        return views;
    }

    /** Replaces the pages; null leaves no pages. */
    public void setViews(List<View> views) {
        this.views = views != null ? views : new ArrayList<View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A page view still attached to an old parent is moved into this pager.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A replaced list rebuilds every page.
        return POSITION_NONE;
    }
}
