/*
 * Adds long-press drag reordering to ListView by watching touches itself. watchForDrag runs from
 * both onInterceptTouchEvent and onTouchEvent; it arms a delayed startDragRunnable on ACTION_DOWN
 * and disarms it when the finger moves past the touch slop or lifts. When the runnable fires,
 * startDrag snapshots the row into a bitmap and sets dragging. From then on every touch goes to
 * moveDrag or stopDrag, and dispatchDraw paints the bitmap at floatTop over the rows. The rows
 * themselves never move; reordering is left to the DragListener and DropListener callbacks, which
 * receive item positions.
 */
package com.zaltatro.android.app.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. While drag is enabled, holding a row for
 * the long-press time lifts it; the lifted row follows the finger, and on release the drop
 * listener gets the adapter positions it was taken from and put at. Positions exclude header rows.
 */
public class DragSortListView extends ListView {

    /** Called once when a dragged row is released over another position. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Called each time the row under a dragged row changes. */
    public interface DragListener {
        void drag(int from, int to);
    }

    /** Called when a drag starts and when it stops. */
    public interface DragActionListener {
        void onDragStop();

        void onDragStart(int position);
    }

    private DropListener dropListener;
    private DragListener dragListener;
    private DragActionListener dragActionListener;
    /**
     * On by default, but a drag is only armed when a DropListener is also set.
     */
    private boolean dragEnabled = true;

    /**
     * Used both to tell a long press from a scroll and as the step size for edge scrolling.
     */
    private final int touchSlop;
    private final Paint floatPaint = new Paint();
    private Bitmap floatBitmap;
    private int floatTop;
    /**
     * Distance from the row's top to the touch point when the row was lifted, so the snapshot
     * keeps the same spot under the finger.
     */
    private int grabOffsetY;
    /**
     * Touch point of the last ACTION_DOWN. startDrag lifts the row under it, and moveDrag reuses
     * its x when probing rows.
     */
    private int downX;
    private int downY;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private boolean dragging;

    /**
     * Posted with the long-press timeout, so it runs only if nothing removed it in the meantime.
     */
    private final Runnable startDragRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag(downX, downY);
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // An alpha of 200 out of 255 makes the lifted row slightly see-through.
        floatPaint.setAlpha(200);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDragActionListener(DragActionListener listener) {
        dragActionListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        // Disabling cancels a pending long press and ends an ongoing drag without calling the drop
        // listener.
        if (!enabled) {
            removeCallbacks(startDragRunnable);
            if (dragging) {
                stopDrag(false);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is running, the list takes the whole gesture from its child rows.
        if (dragging) {
            return true;
        }
        watchForDrag(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    moveDrag((int) ev.getY());
                    break;
                // Releasing the finger drops the row; a cancelled gesture ends the drag without
                // calling the drop listener.
                case MotionEvent.ACTION_UP:
                    stopDrag(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag(false);
                    break;
                default:
                    break;
            }
            return true;
        }
        watchForDrag(ev);
        return super.onTouchEvent(ev);
    }

    private void watchForDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                removeCallbacks(startDragRunnable);
                if (dragEnabled && dropListener != null) {
                    postDelayed(startDragRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving further than the slop on either axis counts as a scroll or swipe, so the
                // pending long press is abandoned.
                if (Math.abs(ev.getY() - downY) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
                    removeCallbacks(startDragRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDragRunnable);
                break;
            default:
                break;
        }
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        int from = toItemPosition(position);
        if (from == INVALID_POSITION) {
            return;
        }
        // pointToPosition counts header rows, while child indexes start at the first visible row,
        // hence the subtraction.
        View child = getChildAt(position - getFirstVisiblePosition());
        // A row of zero size cannot be copied into a bitmap, because createBitmap rejects a zero
        // width or height.
        if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(floatBitmap));
        grabOffsetY = y - child.getTop();
        floatTop = child.getTop();
        dragFrom = from;
        // dragTo starts at the lifted row, so the first drag callback fires only once the finger
        // reaches a different row.
        dragTo = from;
        dragging = true;
        // The list's own press and scroll handling stops while the row is lifted.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
        super.onTouchEvent(cancel);
        // The synthetic event comes from MotionEvent's pool and is handed back once it has been
        // used.
        cancel.recycle();
        if (dragActionListener != null) {
            dragActionListener.onDragStart(from);
        }
        invalidate();
    }

    private void moveDrag(int y) {
        floatTop = y - grabOffsetY;
        // Only the vertical position decides the target row. For example, moving from over item 2
        // to over item 3 sets dragTo to 3 and calls drag(2, 3). Hovering over a header, footer or
        // gap leaves dragTo unchanged.
        int position = toItemPosition(pointToPosition(downX, y));
        if (position != INVALID_POSITION && position != dragTo) {
            int previous = dragTo;
            dragTo = position;
            if (dragListener != null) {
                dragListener.drag(previous, position);
            }
        }
        // Near the top or bottom edge the list scrolls under the lifted row.
        int edge = getHeight() / 8;
        // Each edge zone is an eighth of the height: in an 800px list, any y below 100 or above
        // 700 scrolls by twice the slop on every move event.
        if (y < edge) {
            smoothScrollBy(-touchSlop * 2, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(touchSlop * 2, 0);
        }
        invalidate();
    }

    private void stopDrag(boolean drop) {
        // from and to are copied before the reset, so the state is already cleared when the
        // listeners run.
        int from = dragFrom;
        int to = dragTo;
        dragging = false;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        if (floatBitmap != null) {
            // Recycling frees the bitmap's pixels; dispatchDraw checks for null so it never draws
            // a recycled bitmap.
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        if (dragActionListener != null) {
            dragActionListener.onDragStop();
        }
        // The drop callback fires even when to equals from, which happens when a row is released
        // where it started.
        if (drop && dropListener != null && from != INVALID_POSITION && to != INVALID_POSITION) {
            dropListener.drop(from, to);
        }
    }

    /** List position to adapter item position, or INVALID_POSITION for headers, footers and gaps. */
    private int toItemPosition(int position) {
        if (position == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        // Example with 1 header, 1 footer and getCount 12: there are 10 items, list position 1 is
        // item 0, and positions 0 and 11 give INVALID_POSITION.
        int item = position - getHeaderViewsCount();
        int items = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (item < 0 || item >= items) {
            return INVALID_POSITION;
        }
        return item;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            // Drawn after the children so the snapshot sits on top of them, always at x 0 and only
            // moving vertically.
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending long press is removed and any drag ends without a drop, so no runnable fires
        // and no bitmap stays held once the list leaves the window.
        removeCallbacks(startDragRunnable);
        if (dragging) {
            stopDrag(false);
        }
        super.onDetachedFromWindow();
    }
}
