/*
 * Takes every touch in its area and turns it into a click, a drag or a close. A down records the
 * raw position and the current translation. Moving past the touch slop starts a drag, and the ball
 * then follows the finger by translation. An up without a drag is a click; an up after a drag with
 * the ball outside the parent tells the close listener. The layout position is never changed, so
 * restore only zeroes the translation. setDelay posts leaveTask to hide the view; stop and detach
 * remove it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The float ball of a room game: a tap on it is a click, a finger can drag it around, and
 * letting it go outside its parent closes it. restore puts it back where it was laid out;
 * setDelay lets it leave by itself after the given time, which stop cancels.
 */
public class FloatBallDragLayout extends FrameLayout {

    public interface FloatBallClickListener {
        void onFloatBallClick();
    }

    public interface FloatBallCloseListener {
        void onFloatBallClose();
    }

    public interface FloatBallDragListener {
        void onFloatBallDrag();
    }

    /**
     * Each listener kind is kept apart; the setListener overloads choose a field by the argument's
     * type.
     */
    private FloatBallClickListener clickListener;
    private FloatBallCloseListener closeListener;
    private FloatBallDragListener dragListener;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startTranslationX;
    private float startTranslationY;
    /**
     * This becomes true once the current gesture passes the slop, and is reset by down, up and
     * cancel.
     */
    private boolean dragging;

    private final Runnable leaveTask = new Runnable() {
        @Override
        public void run() {
            // The view only becomes GONE; its translation and its listeners stay as they are.
            setVisibility(View.GONE);
        }
    };

    public FloatBallDragLayout(Context context) {
        this(context, null);
    }

    public FloatBallDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(FloatBallClickListener listener) {
        this.clickListener = listener;
    }

    public void setListener(FloatBallCloseListener listener) {
        this.closeListener = listener;
    }

    public void setListener(FloatBallDragListener listener) {
        this.dragListener = listener;
    }

    /** Back to the place the ball was laid out at. */
    public void restore() {
        setTranslationX(0f);
        setTranslationY(0f);
    }

    /** The ball leaves by itself after delayMillis. */
    public void setDelay(long delayMillis) {
        // Any earlier pending leave is removed so only the latest delay counts. Example:
        // setDelay(5000), then setDelay(2000) a second later hides the view about two seconds
        // after the second call.
        removeCallbacks(leaveTask);
        postDelayed(leaveTask, delayMillis);
    }

    /** Cancels a leave set by setDelay. */
    public void stop() {
        removeCallbacks(leaveTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This keeps the task from running after the view has left the window.
        removeCallbacks(leaveTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting always means children never get touches; this layout handles the whole
        // gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because moving the view by translation would
                // shift its local coordinates under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                // Returning true on down is what brings the rest of the gesture here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Each axis is checked on its own. Example: with slop 8, dx 5 and dy 9 starts a
                // drag.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    if (dragListener != null) {
                        // The drag listener fires once per gesture, when the drag starts.
                        dragListener.onFloatBallDrag();
                    }
                }
                if (dragging) {
                    // The position is the starting translation plus the total movement since down,
                    // so no error builds up across many moves.
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // An up counts as a click even after small movement, as long as it stayed within
                // the slop.
                if (!dragging) {
                    if (clickListener != null) {
                        clickListener.onFloatBallClick();
                    }
                } else if (isOutsideParent() && closeListener != null) {
                    closeListener.onFloatBallClose();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag with no click or close, and the ball stays where it was
                // dragged.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isOutsideParent() {
        if (!(getParent() instanceof View)) {
            return false;
        }
        View parent = (View) getParent();
        // The ball's centre in parent coordinates is its layout position plus translation. Only
        // the centre leaving the parent counts, so half the ball may hang over an edge; e.g. in a
        // 1080 px wide parent a centre at 1100 is outside.
        float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
        float centerY = getTop() + getTranslationY() + getHeight() / 2f;
        return centerX < 0 || centerY < 0 || centerX > parent.getWidth() || centerY > parent.getHeight();
    }
}
