/*
 * Hands a horizontal drag to the parent container once the pager cannot move further that way. On
 * each touch it asks the parent to stop or resume intercepting, using the distance from the down
 * point, the system paging touch slop and the two checks of a SwipeBoundary. Without a
 * SwipeBoundary every move gives the touch back to the parent. disableSwipe or
 * setSwipeEnabled(false) turn interception off entirely.
 */
package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.zaltatro.common.base.ViewPager;

public class SwipeViewPage extends ViewPager {

    private SwipeBoundary swipeBoundary;
    private float downX;
    /**
     * True while this pager has told its parent not to intercept the current gesture; set false on
     * up, on cancel and whenever a move is released to the parent.
     */
    protected boolean isDragging;
    private OnSwipeListener swipeListener;
    private int touchSlop;
    /**
     * When true, onInterceptTouchEvent returns false at once, without asking the parent or the
     * base pager anything.
     */
    private boolean swipeDisabled = false;
    
    public void disableSwipe()
    {
    	swipeDisabled = true;
    }

    /** Lets the user swipe between the pages again (true) or stops it, as disableSwipe does. */
    public void setSwipeEnabled(boolean enabled)
    {
        swipeDisabled = !enabled;
    }

    /**
     * Keeps every page of an adapter with that many pages built, so moving between them never
     * rebuilds one.
     */
    public void updatePageCount(int count)
    {
        // Example: 4 pages gives a limit of 3; counts of 0, 1 or 2 all give 1.
        setOffscreenPageLimit(Math.max(1, count - 1));
    }

    /** Whether the user may swipe between the pages (false after disableSwipe). */
    public boolean isScrollEnabled() {
        return !swipeDisabled;
    }

    /** The page shown; same as getCurrentItem(). */
    public int getCurrentPage() {
        return getCurrentItem();
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }

    /** Shows the page, scrolling to it. */
    public void switchToPage(int page) {
        setCurrentItem(page, true);
    }

    public SwipeViewPage(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        swipeTabMode = true;
        // Scaled for screen density; a drag must pass this many pixels either way before the move
        // branches below act.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        boolean flag = false;
        float f = motionevent.getX();
        if (!swipeDisabled)
        {
	        // 0, 1, 2 and 3 are MotionEvent's ACTION_DOWN, ACTION_UP, ACTION_MOVE and
	        // ACTION_CANCEL.
	        switch(motionevent.getAction())
	        {
	       
	        case 0: 
	            downX = motionevent.getX();
	            // Claims the gesture on touch down, so the parent cannot take it before the first
	            // move is judged.
	            getParent().requestDisallowInterceptTouchEvent(true);
	            isDragging = true;
	            break;
	
	        case 1:
	            getParent().requestDisallowInterceptTouchEvent(false);
	            isDragging = false;
	            break;
	
	        case 2:
	            // f becomes the signed drag distance, positive to the right; with a slop of 16, a
	            // drag from x=100 to x=120 gives 20, past the slop.
	            f -= downX;
	            if(swipeBoundary != null)
	            {
	               // 已到边界时把触摸事件交还给父容器
	               if ((float)touchSlop < f && !swipeBoundary.canScrollPrevious())
	                {
	                	
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isDragging = false;
                    
                    if(swipeListener != null)
                    {
                    	// Runs on every move event past the slop while the boundary blocks that
                    	// side, so it can fire several times in one gesture.
                    	swipeListener.onSwipe();
                    }
	                }
	                else if ((float)(-touchSlop) > f && !swipeBoundary.canScrollNext())
	                {
	                	
                    // Mirror of the branch above for a leftward drag (f below -touchSlop) when
                    // there is no next page.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isDragging = false;
                    if(swipeListener != null)
                    {
                    	swipeListener.onSwipe();
                    }
	                }
	                else if ((float)touchSlop < f || (float)(-touchSlop) > f)
	                {
	                    // A drag past the slop that the boundary allows keeps the gesture here; a
	                    // drag within the slop changes nothing.
	                    getParent().requestDisallowInterceptTouchEvent(true);
	                    isDragging = true;
	                }
	            }
	            else 
	            {
	            	// With no SwipeBoundary set, any move lets the parent take the gesture.
	            	getParent().requestDisallowInterceptTouchEvent(false);
                    isDragging = false;
	            }
	            	
	            
	            
	            break;
	
	        case 3: 
	            getParent().requestDisallowInterceptTouchEvent(false);
	            isDragging = false;
	            break;
	        }
	        // The base pager still decides whether to intercept; the branches above only steer the
	        // parent.
	        return super.onInterceptTouchEvent(motionevent);
        }
        else
        {
        	return flag;
        }
    }

  

    public void setSwipeBoundary(SwipeBoundary swipeboundary)
    {
        swipeBoundary = swipeboundary;
    }
    
    public void clearSwipeBoundary()
    {
    	swipeBoundary = null;
    }

    public void setOnSwipeListener(OnSwipeListener listener)
    {
        swipeListener = listener;
    }

  

    public static interface SwipeBoundary
    {

        public abstract boolean canScrollPrevious();

        public abstract boolean canScrollNext();
    }
    
    public static interface OnSwipeListener{
    	public abstract void onSwipe();
    }
}
