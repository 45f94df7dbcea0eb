/*
 * Attaches a three-page MainFragmentViewPage to a parent that records disallow-intercept requests.
 * The test sends the pager a wide horizontal drag through onInterceptTouchEvent. It then checks
 * that the scroll callback saw one touch down and that the parent was told not to intercept.
 */
package com.zaltatro.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pager that settles touch conflicts with its parent: while its pages can follow a drag, the
 * parent is kept from taking it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentViewPageTest {

    /**
     * Holds the parent's latest requestDisallowInterceptTouchEvent call, inverted: false once the
     * pager disallows interception.
     */
    private boolean parentMayIntercept;

    @Test
    public void aDragThePagesCanFollowIsKeptFromTheParent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                parentMayIntercept = !disallow;
            }
        };
        MainFragmentViewPage pager = new MainFragmentViewPage(parent.getContext(), null);
        parent.addView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Page 1 of 3 has a page on each side to drag toward.
        pager.setCurrentItem(1);
        // Attaching the parent to an activity and idling the main looper lets the pager be
        // measured and laid out before any touch arrives.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
        ShadowLooper.idleMainLooper();
        final int[] downs = {0};
        // Both directions report that they can scroll, so a drag either way belongs to the pages.
        pager.setScrollCallback(new MainFragmentViewPage.PageScrollCallback() {
            @Override
            public void onTouchDown() {
                downs[0]++;
            }

            @Override
            public boolean canScrollLeft() {
                return true;
            }

            @Override
            public boolean canScrollRight() {
                return true;
            }
        });
        long t = SystemClock.uptimeMillis();
        // Down at x 100, then a move to x 400 ten milliseconds later: a 300-pixel horizontal drag
        // with no vertical movement.
        pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pager.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 50, 0));
        assertEquals(1, downs[0]);
        assertTrue(!parentMayIntercept);
    }
}
