package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.babu.widget.VerticalViewPager;

/**
 * Vertical pager whose paging can be turned off either persistently or for the current gesture,
 * and whose touch can be left entirely to children.
 */
public class ControlScrollViewPager extends VerticalViewPager {
    private boolean pagingEnabled = true;
    // even if pagingEnabled is true, it may be disabled by touch interceptor method
    private boolean pagingEnabledNow = true;
    private int pageLimit = 3;

    // sometimes we want to totally ignore the view pager and handle touch in one of its child view.
    // control this field by touch interceptor method
    private boolean touchBlocked;
    // will copy to touchBlocked field in ACTION_DOWN before touch interceptor method
    private boolean blockSource;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Repeats the interceptor checks, so a blocked or disabled gesture is not consumed even if
        // it reaches the pager itself.
        if (touchBlocked) {
            return false;
        }
        if (pagingEnabledNow) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected int determineTargetPage(int currentItem, float pageOffset, int velocity, int deltaX) {
        // Once a negative move has passed half a page, go to the next page whatever the velocity,
        // clamped to the loaded items. E.g. current 4 with loaded positions 2..4 stays 4.
        if (deltaX < 0 && pageOffset >= 0.5) {
            int predictItem = currentItem + 1;
            if (items.size() > 0) {
                final VerticalViewPager.ItemInfo firstItem = items.get(0);
                final VerticalViewPager.ItemInfo lastItem = items.get(items.size() - 1);

                predictItem = Math.max(firstItem.position, Math.min(predictItem, lastItem.position));
            }
            return predictItem;
        }
        return super.determineTargetPage(currentItem, pageOffset, velocity, deltaX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Both per-gesture flags refresh only on ACTION_DOWN, so setters apply from the next
            // gesture. setPagingEnabledNow is the only way to change the current one.
            pagingEnabledNow = pagingEnabled;
            // reset touchBlocked variable
            touchBlocked = blockSource;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // nothing
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // nothing
        }

        // Returning false leaves the rest of the gesture to the children.
        if (touchBlocked) {
            return false;
        }

        if (!pagingEnabledNow) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置是否允许滑动
     *
     * @param pagingEnabled <code>true</code>允许 <code>false</code>拒绝
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * 设置是否允许滑动，对当前滑动生效
     *
     * @param pagingEnabledNow <code>true</code>允许 <code>false</code>拒绝
     */
    public void setPagingEnabledNow(boolean pagingEnabledNow) {
        this.pagingEnabledNow = pagingEnabledNow;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    /**
     * 是否屏蔽触摸，在下一次 ACTION_DOWN 时生效
     */
    public void setBlockTouch(boolean blockTouch) {
        blockSource = blockTouch;
    }

    /**
     * Called when the slide page is destroyed: drops the page change listeners added to this pager.
     */
    public void release() {
        clearOnPageChangeListeners();
    }

    @Override
    protected int getFlingDistance(float totalWidth) {
        // Thresholds scale the page size by 100 here and 50 below. E.g. a 1000 px page gives
        // 100000 and 50000.
        return (int)(totalWidth * 100f);
    }
    @Override
    protected int getMinFlingDistance(float totalWidth){
        return (int)(totalWidth * 50f);
    }
}
