/*
 * A ViewPager meant to pair with InfiniteLoopPagerAdapter. Setting an item jumps to a page past a
 * large offset, leaving room to swipe both ways, and getRealPosition maps the current page back to
 * a real index by modulo. While a finger is down, touch handling keeps the parent from
 * intercepting, pauses any scroll controller and clears the loop handler. Release restarts them
 * and reports a tap to the click listener when the finger moved under 50 pixels on both axes.
 */
package com.zaltatro.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.ViewPager;

public class InfiniteLoopViewPager extends ViewPager {
    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Every adapter change starts at the offset page for item 0.
        setCurrentItem(0);
    }
    
    /**
     * 设置当前索引
     *
     * @param item 轮循索引
     */
    @Override
    public void setCurrentItem(int item) {
        // Without an adapter, or with an empty adapter, the call is ignored and the page does
        // not change.
        int size = this.getAdapter() == null ? 0 : this.getAdapter().getCount();
        if (size > 0) {
            // Example: 3 real items, reported count 120960, item 2 gives page 3000 + 2 = 3002, and
            // getRealPosition later returns 3002 % 3 = 2, because the offset is a multiple of the
            // real count.
            super.setCurrentItem(getLoopOffset() + (item % size));
        }
    }
    
    /**
     * 获取循环偏移量
     */
    private int getLoopOffset() {
        if (this.getAdapter() instanceof InfiniteLoopPagerAdapter) {
            // The offset is 1000 times the real count; any other adapter type gets offset 0.
            return ((InfiniteLoopPagerAdapter) this.getAdapter()).getDelegateCount() * 1000;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (KgLog.isDebug) {
                KgLog.log("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_DOWN");
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (KgLog.isDebug) {
                KgLog.log("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_UP");
            }
        }
        if (getParent() != null) {
            // Requested on every event reaching this method, before the superclass decides whether
            // to intercept.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Down and move both stop auto-scroll, flag touching and drop every pending handler
            // message, so nothing fires mid-gesture.
            if (null != scrollController) {
                scrollController.setAutoScrollEnabled(false);
                scrollController.setUserTouching(true);
            }

            if (null != loopHandler) {
                loopHandler.removeCallbacksAndMessages(null);
            }
            if (KgLog.isDebug) {
                KgLog.log("InfiniteLoopViewPager  dispatchTouchEvent =====>>> ACTION_DOWN");
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (null != scrollController) {
                scrollController.setAutoScrollEnabled(false);
                scrollController.setUserTouching(true);
            }

            if (null != loopHandler) {
                loopHandler.removeCallbacksAndMessages(null);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            if (null != scrollController) {
                scrollController.setAutoScrollEnabled(true);
                scrollController.setUserTouching(false);
            }

            if (null != loopHandler) {
                // Earlier messages are cleared first, so only one delayed message 1 is pending,
                // 500 ms after release.
                loopHandler.removeCallbacksAndMessages(null);
                loopHandler.sendEmptyMessageDelayed(1, 500);
            }

            if (KgLog.isDebug) {
                KgLog.log("InfiniteLoopViewPager  dispatchTouchEvent =====>>> ACTION_UP");
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float offX = Math.abs(downX - ev.getX());
            float offY = Math.abs(downY - ev.getY());

            // Counts as a click only when both offsets stay below 50 pixels; the event still goes
            // on to the superclass.
            if (null != clickListener && offX < 50 && offY < 50) {

                clickListener.onPageClick(getRealPosition());

            }
        }
        return super.onTouchEvent(ev);
    }

    private float downX, downY;

    private LoopPageClickListener clickListener;

    private LoopScrollController scrollController;

    /**
     * Returns 0 when the adapter is not an InfiniteLoopPagerAdapter or has no real items.
     */
    public int getRealPosition() {
        if (this.getAdapter() instanceof InfiniteLoopPagerAdapter) {
            int realCount = ((InfiniteLoopPagerAdapter) this.getAdapter()).getDelegateCount();
            if (realCount > 0) {
                return getCurrentItem() % realCount;
            }
        }
        return 0;
    }

    private Handler loopHandler;
}
