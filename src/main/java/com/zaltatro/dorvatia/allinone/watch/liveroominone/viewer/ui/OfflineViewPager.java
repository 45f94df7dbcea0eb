/*
 * Splits each touch gesture between paging and an optional touch target. onInterceptTouchEvent
 * resets gesture state on DOWN, switches off the host activity's sliding, and takes over the
 * stream once a move is more vertical than horizontal. onTouchEvent then fixes a direction when a
 * move reaches touch slop, and hands vertically dominated moves to the target instead of paging.
 * On UP or CANCEL, sliding is switched back on. lastX, lastY and accumulatedDeltaY are shared by
 * both handlers.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ScrollWindowLayoutView;

public class OfflineViewPager extends ViewPager {
    float lastY;
    float lastX;
    private int accumulatedDeltaY;
    private View touchTarget;
    private Boolean horizontalGesture = null;

    public OfflineViewPager(Context context) {
        super(context);
    }

    public OfflineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchTarget(View touchTarget) {
        this.touchTarget = touchTarget;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            horizontalGesture = null;
            accumulatedDeltaY = 0;
            Context context = ViewPreInflater.INSTANCE.getRealContext(this);
            if (context instanceof FALiveRoomInOneActivity) {
                ((FALiveRoomInOneActivity) context).setSlidingEnabled(false);
            }
            lastX = ev.getX();
            lastY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = ev.getX() - lastX;
            float deltaY = ev.getY() - lastY;
            // The compound assignment narrows the float sum to int, so starting from 0 a move of
            // 0.7 px leaves it at 0. It is read only by the zero check at the end of the gesture.
            accumulatedDeltaY += deltaY;
            // Example: DOWN at (100, 200) and the next move at (105, 230) give deltaX 5 and deltaY
            // 30, so the gesture is intercepted and later events arrive at onTouchEvent. A mostly
            // horizontal move leaves lastX and lastY unchanged and falls through to ViewPager.
            if (Math.abs(deltaY) > Math.abs(deltaX)) {
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            }
        }
        // Any IllegalArgumentException from ViewPager is swallowed and reported as no
        // interception.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Context context = ViewPreInflater.INSTANCE.getRealContext(this);
                if (context instanceof FALiveRoomInOneActivity) {
                    ((FALiveRoomInOneActivity) context).setSlidingEnabled(false);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaX = ev.getX() - lastX;
                float deltaY = ev.getY() - lastY;
                accumulatedDeltaY += deltaY;
                lastX = ev.getX();
                lastY = ev.getY();

                if (horizontalGesture == null) {
                    // Slop is compared against a single move's delta, not the distance since DOWN,
                    // because lastX and lastY were just updated. With a 24 px slop, a 30 px
                    // vertical step against 5 px horizontal sets horizontalGesture to true for the
                    // rest of the gesture.
                    if (Math.abs(deltaY) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                            || Math.abs(deltaX) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        horizontalGesture = Math.abs(deltaY) > Math.abs(deltaX);
                    }
                }

                if (touchTarget != null && horizontalGesture != null && horizontalGesture) {
                    touchTarget.onTouchEvent(ev);
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The target gets the end event only if it is a ScrollWindowLayoutView reporting a
                // scroll, or if some vertical travel was counted. Sliding is re-enabled either
                // way.
                if ((touchTarget != null && touchTarget instanceof ScrollWindowLayoutView &&
                        ((ScrollWindowLayoutView) touchTarget).isScrolled()) || accumulatedDeltaY != 0) {
                    if (touchTarget != null) {
                        touchTarget.onTouchEvent(ev);
                    }
                }

                Context context = ViewPreInflater.INSTANCE.getRealContext(this);
                if (context instanceof FALiveRoomInOneActivity) {
                    ((FALiveRoomInOneActivity) context).setSlidingEnabled(true);
                }
                break;
            }
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }
}
