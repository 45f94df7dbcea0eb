package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.touch;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Forwards taps of a game page to the views below it. On the page's view it records where the
 * last touch was, so that the page can ask for a tap at that point ({@link #obtainEvent(int)});
 * on the receiving view it queues such events ({@link #addTouchEvent(MotionEvent)}) and dispatches
 * them ({@link #dispatchTouchEvents()}). Events made here carry screen coordinates; while they are
 * dispatched they do not reach a page view again, so a forwarded tap cannot come back to the page.
 */
public class TouchInterceptor {

    /** Events obtained through any interceptor and not yet dispatched or released. */
    private static final Set<MotionEvent> SYNTHESIZED = Collections.newSetFromMap(new IdentityHashMap<MotionEvent, Boolean>());

    private final View view;
    private final List<MotionEvent> pending = new ArrayList<>();
    private final int[] location = new int[2];

    private boolean hasTouch;
    private float lastRawX;
    private float lastRawY;
    private long lastDownTime;

    public TouchInterceptor(View view) {
        this.view = view;
    }

    /**
     * Records the touch on the intercepted view. Returns false for an event made by an
     * interceptor, which the view must not handle; true for every other event.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return true;
        }
        synchronized (SYNTHESIZED) {
            if (SYNTHESIZED.contains(ev)) {
                return false;
            }
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            hasTouch = true;
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
            if (action == MotionEvent.ACTION_DOWN) {
                lastDownTime = ev.getDownTime();
            }
        }
        return true;
    }

    /**
     * A new event of the given action at the last recorded touch, in screen coordinates; null
     * before any touch was recorded.
     */
    public MotionEvent obtainEvent(int action) {
        if (!hasTouch) {
            return null;
        }
        long now = SystemClock.uptimeMillis();
        long downTime = action == MotionEvent.ACTION_DOWN || lastDownTime == 0 ? now : lastDownTime;
        if (action == MotionEvent.ACTION_DOWN) {
            lastDownTime = downTime;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, lastRawX, lastRawY, 0);
        synchronized (SYNTHESIZED) {
            SYNTHESIZED.add(event);
        }
        return event;
    }

    /**
     * Queues an event for {@link #dispatchTouchEvents()}; null is ignored.
     */
    public void addTouchEvent(MotionEvent event) {
        if (event != null) {
            pending.add(event);
        }
    }

    /**
     * Dispatches the queued events, in order, to the view, moved from screen coordinates into
     * the view's own, and recycles them.
     */
    public void dispatchTouchEvents() {
        if (pending.isEmpty()) {
            return;
        }
        List<MotionEvent> events = new ArrayList<>(pending);
        pending.clear();
        view.getLocationOnScreen(location);
        for (MotionEvent event : events) {
            event.offsetLocation(-location[0], -location[1]);
            view.dispatchTouchEvent(event);
            forget(event);
        }
    }

    /**
     * Drops the queued events and the recorded touch.
     */
    public void release() {
        for (MotionEvent event : pending) {
            forget(event);
        }
        pending.clear();
        hasTouch = false;
    }

    private static void forget(MotionEvent event) {
        synchronized (SYNTHESIZED) {
            SYNTHESIZED.remove(event);
        }
        event.recycle();
    }
}
