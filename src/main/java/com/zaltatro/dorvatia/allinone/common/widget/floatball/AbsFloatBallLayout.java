/*
 * Moves a float ball by changing its translation, never its layout position. A touch records the
 * raw screen point and the starting translation. Once the finger passes the touch slop, the
 * gesture is taken from the children, and onTouchEvent moves the ball by the raw delta, kept
 * inside the parent. A release after a drag calls the move listener; a release without one calls
 * performClick. Moving is off until setAllowMove(true), and reset clears the translation.
 */
package com.zaltatro.dorvatia.allinone.common.widget.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A float ball that the user can drag inside its parent while moving is allowed. A touch that does
 * not move past the touch slop is a click; a drag ends by telling the move listener.
 */
public abstract class AbsFloatBallLayout extends FrameLayout {

    public interface OnMoveListener {
        void onMove();
    }

    private OnMoveListener onMoveListener;
    /**
     * Starts false, so until setAllowMove(true) the ball never moves and every release counts as a
     * click.
     */
    private boolean allowMove;
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    /**
     * Read once, in pixels, from the constructor's context.
     */
    private final int touchSlop;

    public AbsFloatBallLayout(Context context) {
        this(context, null);
    }

    public AbsFloatBallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsFloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    /**
     * Puts the ball back where its layout placed it.
     */
    public void reset() {
        this.dragging = false;
        setTranslationX(0f);
        setTranslationY(0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep their clicks; a drag is taken over once it passes the touch slop.
        if (!this.allowMove) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is recorded here because, once a child takes the gesture, this layout's
                // onTouchEvent never sees it; returning false lets the child still get its tap.
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true sends the children a cancel and routes the rest of the gesture to
                // onTouchEvent, where the following MOVE starts the drag because pastSlop still
                // holds.
                return pastSlop(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // Claiming DOWN when no child did keeps the later moves and the release coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, each later move is followed, even back inside the slop.
                if (this.allowMove && (this.dragging || pastSlop(event))) {
                    this.dragging = true;
                    moveTo(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    this.dragging = false;
                    if (this.onMoveListener != null) {
                        this.onMoveListener.onMove();
                    }
                } else {
                    // With allowMove false every release lands here, so the ball still clicks.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag with no listener call and no click, leaving the ball
                // where it is.
                this.dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startTouch(MotionEvent event) {
        this.dragging = false;
        this.downRawX = event.getRawX();
        this.downRawY = event.getRawY();
        this.downTranslationX = getTranslationX();
        this.downTranslationY = getTranslationY();
    }

    /**
     * Either axis passing the slop is enough; e.g. with a slop of 16px, 10px right and 17px down
     * passes.
     */
    private boolean pastSlop(MotionEvent event) {
        return Math.abs(event.getRawX() - this.downRawX) > this.touchSlop
                || Math.abs(event.getRawY() - this.downRawY) > this.touchSlop;
    }

    /**
     * Follows the finger, keeping the ball inside its parent.
     */
    private void moveTo(MotionEvent event) {
        // The starting translation plus the finger's raw delta; raw coordinates do not shift as
        // the ball moves.
        float translationX = this.downTranslationX + event.getRawX() - this.downRawX;
        float translationY = this.downTranslationY + event.getRawY() - this.downRawY;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // The bounds turn the parent's edges into translations: with left 100 and right 200 in
            // a 1080px-wide parent, translationX ranges from -100 to 880.
            translationX = clamp(translationX, -getLeft(), parent.getWidth() - getRight());
            translationY = clamp(translationY, -getTop(), parent.getHeight() - getBottom());
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    private static float clamp(float value, float min, float max) {
        // When the ball is larger than the parent, max falls below min and min wins, pinning the
        // ball to the parent's left or top edge.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
