package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab row of the gift store with the pager that holds one page view per tab. Page views carry
 * their tab position in the R.id.gift_page_position tag.
 */
public class GiftTabLayout extends LinearLayout {

    private ViewPager pageContainer;

    public GiftTabLayout(Context context) {
        super(context);
    }

    public GiftTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager among this layout's children, or null before one is added.
     */
    public ViewGroup getPageContainer() {
        if (pageContainer == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ViewPager) {
                    pageContainer = (ViewPager) child;
                    break;
                }
            }
        }
        return pageContainer;
    }

    /**
     * Moves the pager to the page of the tab at index.
     */
    public void selectTab(int index) {
        if (index < 0) {
            return;
        }
        ViewGroup container = getPageContainer();
        if (container instanceof ViewPager) {
            ViewPager pager = (ViewPager) container;
            if (pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
                pager.setCurrentItem(index, false);
            }
        }
    }
}
