/*
 * Positions are kept in milliseconds and turned into pixels through getPixelsPerUnit only for
 * drawing and touch handling. Touches are handled only in slide style: ACTION_DOWN picks a drag
 * target, each ACTION_MOVE turns the finger's pixel movement into ms for moveWindow to clamp, and
 * ACTION_UP or ACTION_CANCEL ends the drag. The listener hears DRAGGING on down and on every move,
 * and IDLE at the end. Only the mode, style and clip setters redraw; size and duration setters
 * take effect at the next redraw.
 */
package com.zaltatro.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The clip window over a timeline of frames. The scale is set by the longest clip: maxDuration
 * fills the width between the horizontal paddings. In the normal style the window is that fixed
 * span and the frames scroll under it; in the slide style the whole video fits, and the window
 * (clipStart..clipEnd) is dragged, or resized by its handles, within minDuration..maxDuration.
 */
public class SlideClippingView extends View {
    /**
     * The slide style applies only while slideMode is also on; see isSlideStyle.
     */
    public static final int CLIP_STYLE_NORMAL = 0;
    public static final int CLIP_STYLE_SLIDE = 1;

    /** Hears the window being dragged (slide style). */
    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_DRAGGING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    /**
     * One unit is one second (1000 ms) in every conversion below.
     */
    private static final float SECONDS_PER_UNIT = 1f;
    /**
     * Drag targets chosen on ACTION_DOWN; dragging holds 0 when no drag is under way.
     */
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT = 2;
    private static final int DRAG_RIGHT = 3;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrollStateChangedListener listener;
    private boolean slideMode;
    private int clipStyle = CLIP_STYLE_NORMAL;
    private int handleWidth;
    private int handleHeight;
    private int horizontalPadding;
    private int scrollOffset;
    private long totalDuration;
    /**
     * Starts at 1, and setMaxDuration keeps it at 1 or more, so getPixelsPerUnit never divides by
     * zero.
     */
    private long maxDuration = 1;
    private long minDuration;
    private long clipStart;
    private long clipEnd;
    private int dragging;
    /**
     * X of the previous event; each move uses only the difference from it.
     */
    private float lastX;

    public SlideClippingView(Context context) {
        this(context, null);
    }

    public SlideClippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.FILL);
    }

    public void setSlideMode(boolean slideMode) {
        this.slideMode = slideMode;
        invalidate();
    }

    public void setClipStyle(int clipStyle) {
        this.clipStyle = clipStyle;
        invalidate();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    public void setHandleWidth(int handleWidth) {
        this.handleWidth = handleWidth;
    }

    public void setHandleHeight(int handleHeight) {
        this.handleHeight = handleHeight;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /** How far the frames under the window have scrolled (normal style), in px. */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setMaxDuration(int maxDuration) {
        // Values below 1, including 0 and negatives, become 1.
        this.maxDuration = Math.max(1, maxDuration);
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setClipStart(long clipStart) {
        this.clipStart = clipStart;
        invalidate();
    }

    public void setClipEnd(long clipEnd) {
        this.clipEnd = clipEnd;
        invalidate();
    }

    private int viewWidth() {
        // Before layout the width is 0, so the screen width stands in; conversions done then
        // assume a view as wide as the screen.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public float getSecondsPerUnit() {
        return SECONDS_PER_UNIT;
    }

    /** Pixels of one unit: maxDuration fills the span between the paddings. */
    public float getPixelsPerUnit() {
        // Example: a 1080 px view with 40 px padding and maxDuration 15000 gives 1000 * 1000 /
        // 15000, about 66.7 px per second.
        return (viewWidth() - 2f * horizontalPadding) * SECONDS_PER_UNIT * 1000f / maxDuration;
    }

    /** Units of the whole video. */
    public float getUnitCount() {
        // May be fractional: a totalDuration of 25500 ms gives 25.5 units.
        return totalDuration / (SECONDS_PER_UNIT * 1000f);
    }

    public float getItemHeight() {
        // Before layout the handle height stands in for the view height.
        return getHeight() > 0 ? getHeight() : handleHeight;
    }

    private float msToPx(long ms) {
        // At 66.7 px per unit, 3000 ms maps to 200 px.
        return ms * getPixelsPerUnit() / (SECONDS_PER_UNIT * 1000f);
    }

    private long pxToMs(float px) {
        // The inverse of msToPx, truncated toward zero: 100 px at 66.7 px per unit gives 1500 ms.
        return (long) (px * SECONDS_PER_UNIT * 1000f / getPixelsPerUnit());
    }

    private boolean isSlideStyle() {
        return slideMode && clipStyle == CLIP_STYLE_SLIDE;
    }

    /** Left edge of the window, in px. */
    public int getClipLeft() {
        // In normal style the window always starts at the padding; in slide style, clipStart 3000
        // with 40 px padding at 66.7 px per second gives 40 + 200 = 240.
        return isSlideStyle() ? (int) (horizontalPadding + msToPx(clipStart)) : horizontalPadding;
    }

    /** Distance of the window's right edge from the view's right edge, in px. */
    public int getClipRight() {
        int right = isSlideStyle() ? (int) (horizontalPadding + msToPx(clipEnd)) : viewWidth() - horizontalPadding;
        // Returned as a distance from the right edge, not as an x position; onDraw and
        // onTouchEvent turn it back with viewWidth() minus this value.
        return viewWidth() - right;
    }

    /** How far the window stands from the left padding (slide style), in px. */
    public float getSlideOffset() {
        return isSlideStyle() ? msToPx(clipStart) : 0;
    }

    /** Length of the window, in seconds. */
    public float getSelectedSeconds() {
        // In normal style the window is always maxDuration long: 15000 ms gives 15.0.
        long length = isSlideStyle() ? clipEnd - clipStart : maxDuration;
        return length / 1000f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getClipLeft();
        int right = viewWidth() - getClipRight();
        int height = getHeight();
        // Shades the strips to the left and to the right of the window.
        canvas.drawRect(0, 0, left, height, shadePaint);
        canvas.drawRect(right, 0, getWidth(), height, shadePaint);
        // The handles are centred vertically when handleHeight is set and shorter than the view;
        // otherwise they span the full height.
        int handleTop = handleHeight > 0 && handleHeight < height ? (height - handleHeight) / 2 : 0;
        int handleBottom = height - handleTop;
        // The handles sit outside the window: the left one ends at left, the right one starts at
        // right, and each is handleWidth wide.
        canvas.drawRect(left - handleWidth, handleTop, left, handleBottom, framePaint);
        canvas.drawRect(right, handleTop, right + handleWidth, handleBottom, framePaint);
        // The top and bottom border lines are 2 dp thick.
        float line = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(left, 0, right, line, framePaint);
        canvas.drawRect(left, height - line, right, height, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSlideStyle()) {
            // Outside slide style the view does not consume the touch at all.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int left = getClipLeft();
                int right = viewWidth() - getClipRight();
                // The edges are tested before the inside, each with a grab zone of twice the
                // handle width on either side; when both zones cover the touch, the left edge
                // wins.
                if (Math.abs(x - left) <= handleWidth * 2) {
                    dragging = DRAG_LEFT;
                } else if (Math.abs(x - right) <= handleWidth * 2) {
                    dragging = DRAG_RIGHT;
                } else if (x > left && x < right) {
                    dragging = DRAG_MOVE;
                } else {
                    // A touch outside the window and its grab zones is not taken, so no drag
                    // starts.
                    return false;
                }
                lastX = x;
                // Stops the parent from taking over the gesture during the drag; ACTION_UP or
                // ACTION_CANCEL allows it again.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The movement since the last event, in ms; lastX moves on even when moveWindow
                // clamps, so movement past a limit is not carried over.
                long delta = pxToMs(x - lastX);
                lastX = x;
                moveWindow(delta);
                notifyState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                notifyState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
                return true;
            default:
                // Any other action goes to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    /** Moves the window (or one edge) by delta ms, within the video and the length limits. */
    private void moveWindow(long delta) {
        // For a whole-window move the length stays fixed; for an edge drag it only serves the
        // clamps below.
        long length = clipEnd - clipStart;
        if (dragging == DRAG_MOVE) {
            // Clamped to 0..totalDuration - length so the window stays inside the video: length
            // 10000, total 25000, clipStart 14000 and delta +3000 give min(17000, 15000) = 15000,
            // ending at 25000.
            long start = Math.max(0, Math.min(clipStart + delta, totalDuration - length));
            clipStart = start;
            clipEnd = start + length;
        } else if (dragging == DRAG_LEFT) {
            long start = Math.max(0, clipStart + delta);
            // With the right edge fixed, keeps the length between minDuration and maxDuration:
            // clipEnd 20000, min 3000 and max 15000 allow starts from 5000 to 17000, and the outer
            // max keeps the start at 0 or above.
            start = Math.max(clipEnd - maxDuration, Math.min(start, clipEnd - minDuration));
            clipStart = Math.max(0, start);
        } else if (dragging == DRAG_RIGHT) {
            long end = Math.min(totalDuration, clipEnd + delta);
            // Mirrors the left edge with the start fixed: clipStart 2000, min 3000 and max 15000
            // allow ends from 5000 to 17000, and the outer min keeps the end within the video.
            end = Math.min(clipStart + maxDuration, Math.max(end, clipStart + minDuration));
            clipEnd = Math.min(totalDuration, end);
        }
        // Redraws after every move; the listener gets no clip values, only the drag state.
        invalidate();
    }

    private void notifyState(OnScrollStateChangedListener.ScrollState state) {
        if (listener != null) {
            listener.onScrollStateChanged(state);
        }
    }
}
