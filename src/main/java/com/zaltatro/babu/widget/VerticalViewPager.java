package com.zaltatro.babu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Vertical pager whose page choice at the end of a drag can be changed by subclasses:
 * determineTargetPage gets the page under the top edge, how far it is scrolled, the fling velocity
 * and the drag distance (negative: finger moved up, towards the next page), and items holds the
 * pages loaded around the current one. getFlingDistance and getMinFlingDistance give, from the
 * screen density, the drag a fling needs and the drag below which the page stays.
 */
public class VerticalViewPager extends com.zaltatro.dorvatia.modul.loveshow.play.widget.VerticalViewPager {
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    private static final int CLOSE_ENOUGH = 2; // dips
    private static final int MIN_FLING_VELOCITY = 400; // dips

    /** A loaded page: its adapter position and its offset in pages from the first one. */
    public static class ItemInfo {
        public int position;
        public float offset;

        ItemInfo(int position, float offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    /** The loaded pages (the current one and its off-screen neighbours), by ascending position. */
    protected final ArrayList<ItemInfo> items = new ArrayList<>();

    private VelocityTracker velocityTracker;
    private float downY;
    private final int flingDistance;
    private final int minFlingDistance;
    private final int minimumVelocity;
    private final int maximumVelocity;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        flingDistance = getFlingDistance(density);
        minFlingDistance = getMinFlingDistance(density);
        minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        maximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    protected int getFlingDistance(float density) {
        return (int) (MIN_DISTANCE_FOR_FLING * density);
    }

    protected int getMinFlingDistance(float density) {
        return (int) (CLOSE_ENOUGH * density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // a child may consume the down event, so the drag start is also taken here
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // read before super: the pager swaps the event's axes in place
        int action = ev.getActionMasked();
        float y = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            downY = y;
        }
        int target = -1;
        if (action == MotionEvent.ACTION_UP && getAdapter() != null) {
            int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            if (pageWidth > 0) {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                float pageScroll = (float) getScrollX() / pageWidth;
                int currentPage = (int) Math.floor(pageScroll);
                fillItems();
                target = determineTargetPage(currentPage, pageScroll - currentPage, velocity, (int) (y - downY));
            }
        }
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (target >= 0 && target != getCurrentItem()) {
            setCurrentItem(target, true);
        }
        return handled;
    }

    /** The loaded pages: the current one and offscreenPageLimit pages on each side. */
    private void fillItems() {
        items.clear();
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        int current = getCurrentItem();
        int limit = getOffscreenPageLimit();
        int first = Math.max(0, current - limit);
        int last = Math.min(count - 1, current + limit);
        for (int position = first; position <= last; position++) {
            items.add(new ItemInfo(position, position));
        }
    }

    /**
     * The page to settle on after a drag. A fast drag longer than the fling distance turns one page
     * in its direction; a drag shorter than the least fling distance keeps the current page; any
     * other drag goes to the nearer page. The result stays within the loaded pages.
     */
    protected int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
        int targetPage;
        if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else if (Math.abs(deltaX) < minFlingDistance) {
            targetPage = getCurrentItem();
        } else {
            final float truncator = currentPage >= getCurrentItem() ? 0.4f : 0.6f;
            targetPage = currentPage + (int) (pageOffset + truncator);
        }
        if (items.size() > 0) {
            final ItemInfo firstItem = items.get(0);
            final ItemInfo lastItem = items.get(items.size() - 1);
            targetPage = Math.max(firstItem.position, Math.min(targetPage, lastItem.position));
        }
        return targetPage;
    }
}
