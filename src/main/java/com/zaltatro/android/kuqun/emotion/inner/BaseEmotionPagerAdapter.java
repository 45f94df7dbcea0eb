/*
 * Serves as the base for the emotion pager adapters. Subclasses fill the views and adapters lists
 * while they are constructed, one entry per page, and this class adds or removes those page views
 * in the ViewPager container by position. The page view itself is the key object returned from
 * instantiateItem, so isViewFromObject compares by identity. bindEditText does nothing here; the
 * emoticon input subclass overrides it to receive its target field.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEmotionPagerAdapter extends PagerAdapter {
    protected Context context;
    protected List<BaseListAdapter> adapters;
    protected List<View> views;

    public BaseEmotionPagerAdapter(Context context) {
        this.context = context;
        views = new ArrayList<View>();
        adapters = new ArrayList<BaseListAdapter>();
    
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < 0 || position >= views.size()) {
            return null;
        }
        View view = views.get(position);
        if (view == null) {
            return null;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected void bindEditText(EditText editText) {

    }

}
