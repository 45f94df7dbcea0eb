/*
 * Lets a ViewDragHelper move one content child sideways inside a FrameLayout and reports where it
 * ends up. Touch events pass through onInterceptTouchEvent and onTouchEvent, which filter the down
 * event by mode, edge and ignored views and hand everything else to the helper. DragCallback
 * clamps the motion, records the content's left edge in contentLeft and picks the settle target on
 * release. computeScroll drives that settling frame by frame, and onLayout puts contentLeft back
 * so a relayout does not snap the content home. Once the content has settled at the full width,
 * slidOut is set and later touches are left to the FrameLayout.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-back container of BaseUIActivity: the page content (setSlidingContent) can be dragged to
 * the right. Released past a third of the width or flung right, it slides out and the slide-out
 * listener fires (the page closes); otherwise it springs back and the slide-complete listener
 * fires. Mode 1 starts a drag only from the left edge (getEdgeSize() pixels), mode 0 from
 * anywhere. Touches that start on an ignored view never start a drag.
 * The scroll listener hears position 0 with the offset while the content moves, and position -1
 * once it has slid out.
 */
public class SlidingLayout extends FrameLayout {

    public interface OnSlideOutListener {
        void onSlideOut();
    }

    public interface OnSlideCompleteListener {
        void onSlideComplete();
    }

    public interface OnSlideScrollListener {
        void onScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onScrollStateChanged(int state);
    }

    /**
     * Edge width in dp; getEdgeSize turns it into pixels, e.g. 20 dp at density 3.0 gives (int)(60
     * + 0.5) = 60 px.
     */
    private static final int DEFAULT_EDGE_DP = 20;

    private final ViewDragHelper dragHelper;
    private final List<View> ignoredViews = new ArrayList<>();
    private final List<View> globalRectViews = new ArrayList<>();
    private View content;
    /**
     * Leftmost position the content may take: drags are clamped to it and a spring-back settles
     * here.
     */
    private int initialOffset;
    private int slidingMode = 1;
    private boolean slidingEnabled = true;
    private boolean interceptEnabled = true;
    /**
     * Set once the content has settled fully off to the right; nothing here clears it, so dragging
     * stays off from then on.
     */
    private boolean slidOut;
    /**
     * Last left edge of the content, kept so that onLayout can restore a dragged or offset
     * position.
     */
    private int contentLeft;
    private OnSlideOutListener slideOutListener;
    private OnSlideCompleteListener slideCompleteListener;
    private OnSlideScrollListener slideScrollListener;

    public SlidingLayout(Context context) {
        super(context);
        // A sensitivity of 1.0 keeps the helper's normal touch slop; the helper calls DragCallback
        // from the events this layout hands it.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /** Width in pixels of the left edge where a drag may start in mode 1. */
    protected int getEdgeSize() {
        return (int) (DEFAULT_EDGE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setSlidingContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        // The new content starts at the initial offset, which onLayout applies once the view is
        // laid out.
        contentLeft = initialOffset;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setInitialOffset(int offset) {
        initialOffset = offset;
        contentLeft = offset;
        // Relayout so that onLayout shifts the content to the new offset.
        requestLayout();
    }

    public void setSlidingMode(int mode) {
        slidingMode = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    /** True while the content is moved away from its place. */
    public boolean isOpened() {
        return content != null && content.getLeft() > initialOffset;
    }

    public void setOnSlideOutListener(OnSlideOutListener listener) {
        slideOutListener = listener;
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        slideCompleteListener = listener;
    }

    public void setOnSlideScrollListener(OnSlideScrollListener listener) {
        slideScrollListener = listener;
    }

    public void addIgnoredView(View view) {
        addIgnoredView(view, false);
    }

    /**
     * With globalRect the view's area on screen is tested, so it also counts when the view lies
     * outside this layout's own hierarchy.
     */
    public void addIgnoredView(View view, boolean globalRect) {
        if (view == null) {
            return;
        }
        List<View> list = globalRect ? globalRectViews : ignoredViews;
        // A view that is already in the list is not added twice.
        if (!list.contains(view)) {
            list.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
        globalRectViews.remove(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Zero is skipped and the child stays where FrameLayout placed it; otherwise the shift is
        // the difference, e.g. contentLeft 300 with the child laid out at 0 moves it 300 px right.
        if (content != null && contentLeft != 0) {
            content.offsetLeftAndRight(contentLeft - content.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || !interceptEnabled || content == null || slidOut) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down on an ignored view, or outside the edge in mode 1, also cancels the helper so
            // no stale gesture state carries over, and the children get the touch.
            if (isOnIgnoredView(ev) || (slidingMode == 1 && ev.getX() > getEdgeSize())) {
                dragHelper.cancel();
                return false;
            }
        }
        try {
            // Any exception from the helper counts as not intercepting.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || content == null || slidOut) {
            return super.onTouchEvent(event);
        }
        // Same down filter as in onInterceptTouchEvent, so a touch that falls on this layout
        // itself starts no drag either.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (isOnIgnoredView(event) || (slidingMode == 1 && event.getX() > getEdgeSize()))) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // the moves and the up.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the settling view one step; the redraw is posted again until settling
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isOnIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The test rectangles are in screen coordinates, so the touch point is shifted by this
        // layout's position on screen.
        int rawX = (int) ev.getX() + location[0];
        int rawY = (int) ev.getY() + location[1];
        for (View view : ignoredViews) {
            // getGlobalVisibleRect gives only the visible part on screen and returns false when
            // none of the view shows.
            if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains(rawX, rawY)) {
                return true;
            }
        }
        for (View view : globalRectViews) {
            view.getLocationOnScreen(location);
            // Here the full bounds on screen are used, whatever clipping applies.
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (view.isShown() && rect.contains(rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && slidingEnabled;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // E.g. initialOffset 0 and width 1080: a left of -40 becomes 0 and 1200 becomes 1080.
            return Math.max(initialOffset, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The content never moves vertically.
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range tells the helper the content can be dragged sideways.
            return child == content ? getWidth() : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // max(1, ...) keeps the division defined before the first layout, when the width is
            // still 0.
            int width = Math.max(1, getWidth());
            if (slideScrollListener != null) {
                // E.g. left 540, offset 0, width 1080 reports offset 0.5 and 540 px.
                slideScrollListener.onScrolled(0, (float) (left - initialOffset) / width, left - initialOffset);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            // E.g. width 1080 and offset 0: let go at 400 it slides out (400 > 360); at 300 it
            // springs back unless flung faster than four times the minimum velocity.
            boolean out = xvel > dragHelper.getMinVelocity() * 4 || releasedChild.getLeft() - initialOffset > width / 3;
            dragHelper.settleCapturedViewAt(out ? width : initialOffset, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (slideScrollListener != null) {
                slideScrollListener.onScrollStateChanged(state);
            }
            // Only the return to idle decides the outcome, once settling has finished.
            if (state != ViewDragHelper.STATE_IDLE || content == null) {
                return;
            }
            // Requiring a nonzero width keeps a layout that has not been measured yet from
            // counting as slid out.
            if (content.getLeft() >= getWidth() && getWidth() > 0) {
                slidOut = true;
                if (slideScrollListener != null) {
                    slideScrollListener.onScrolled(-1, 1f, getWidth());
                }
                if (slideOutListener != null) {
                    slideOutListener.onSlideOut();
                }
            } else if (slideCompleteListener != null) {
                slideCompleteListener.onSlideComplete();
            }
        }
    }
}
