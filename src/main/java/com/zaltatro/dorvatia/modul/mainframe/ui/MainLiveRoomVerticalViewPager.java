/*
 * Vertical pager for live rooms that recovers from an adapter-sync error during measuring and
 * refuses drags when its only page does not fill it.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;

public class MainLiveRoomVerticalViewPager extends VerticalViewPager {

    public MainLiveRoomVerticalViewPager(Context context) {
        super(context);
    }

    public MainLiveRoomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If measuring fails with a message saying the adapter's contents changed without a
        // notify, that pass is abandoned and notifyDataSetChanged is posted so the pager resyncs
        // on a later loop; any other exception is rethrown unchanged.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            if (e.getMessage()!=null &&
                    e.getMessage().contains("contents without calling PagerAdapter#notifyDataSetChanged!")) {
                post(this::notifyAdapterChanged);
            } else {
                throw e;
            }
        }
    }

    private void notifyAdapterChanged() {
        PagerAdapter adapter = getAdapter();
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean performDrag(float deltaY) {
        PagerAdapter pagerAdapter = getAdapter();
        // With exactly one page whose getPageWidth(0) is not 1, the drag returns false without
        // reaching the superclass, so that page cannot be pulled.
        if(pagerAdapter!=null && pagerAdapter.getCount()==1 && pagerAdapter.getPageWidth(pagerAdapter.getCount()-1)!=1) {
            return false;
        }
        return super.performDrag(deltaY);
    }
}
