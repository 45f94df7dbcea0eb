/*
 * A ViewPager that pages vertically. It swaps the touch coordinates before handing them to
 * ViewPager's horizontal logic, and a page transformer turns the resulting horizontal page offsets
 * into vertical ones.
 */
package com.zaltatro.dorvatia.modul.loveshow.play.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        // Passing true draws the pages in reverse order, and edge-glow overscroll is turned off.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    /**
     * 在y轴上移动
     */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen above.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Example: for a 1000x2000 page at position 0.5, translationX -500 cancels the
                // pager's own horizontal shift and translationY 1000 moves the page half a height
                // down.
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                float yPosition = position * page.getHeight();
                page.setTranslationY(yPosition);

            } else { // (1,+Infinity]
                // This page is way off-screen below.
                page.setAlpha(0);
            }
        }
    }



    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis by its fraction of the view. In a 1000x2000 view, (250,1500) becomes
        // (750,500), and a second swap gives back (250,1500).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        // The second swap undoes the first, because the event goes on to the child views after
        // interception.
        swapAxes(event); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapAxes(event));
    }

}
