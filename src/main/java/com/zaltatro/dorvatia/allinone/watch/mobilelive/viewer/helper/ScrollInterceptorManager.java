package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes the room's slide gestures (swiping to the next or previous room). The root layout hands
 * its touches to dispatchTouchEvent; interceptors may claim a slide before it starts, and the
 * scroll callbacks follow the slide, the room switch animation and its end. The slide window
 * reports the content, bar and panel translation here, so other views can follow them.
 */
public class ScrollInterceptorManager {

    /** The finger moves down (to the previous room). The callbacks read 1 and 16 as the vertical slides. */
    public static final int DIRECTION_DOWN = 16;
    /** The finger moves up (to the next room). */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_RIGHT = 4;

    /** Distance in pixels a finger moves before a slide starts. */
    private static final int TOUCH_SLOP = 24;

    private static volatile ScrollInterceptorManager sInstance;

    public static ScrollInterceptorManager getInstance() {
        if (sInstance == null) {
            synchronized (ScrollInterceptorManager.class) {
                if (sInstance == null) {
                    sInstance = new ScrollInterceptorManager();
                }
            }
        }
        return sInstance;
    }

    /** Follows the slides of the room. */
    public interface Callback {
        void onScrollBegin(int direction);

        void onScroll(int direction, float dx, float dy, int startX, int startY);

        void onScrollEnd(int direction, float dx, float dy);

        /** The current room's views move by translationOffset while the switch animates. */
        void onViewAutoScroll(float translationOffset);

        /** The next room's panel moves by translationOffset while the switch animates. */
        void onNextViewAutoScroll(float translationOffset);

        void onViewAutoScrollEnd();

        void onSwitchRoom(boolean fromDown);

        void onCancelSwitchRoom(boolean cancel);
    }

    /** A Callback that overrides only the steps it follows. */
    public static abstract class ViewerScrollCallback implements Callback {
        @Override
        public void onScrollBegin(int direction) {
        }

        @Override
        public void onScroll(int direction, float dx, float dy, int startX, int startY) {
        }

        @Override
        public void onScrollEnd(int direction, float dx, float dy) {
        }

        @Override
        public void onViewAutoScroll(float translationOffset) {
        }

        @Override
        public void onNextViewAutoScroll(float translationOffset) {
        }

        @Override
        public void onViewAutoScrollEnd() {
        }

        @Override
        public void onSwitchRoom(boolean fromDown) {
        }

        @Override
        public void onCancelSwitchRoom(boolean cancel) {
        }
    }

    /** Sees every root touch and may claim a slide before it starts. */
    public static abstract class ScrollInterceptor {
        /** True consumes the slide in that direction: no room switch starts. */
        public boolean onScrollIntercepted(int direction) {
            return false;
        }

        /** Every touch event of the root layout, moves included. */
        public void onRootLayoutTouch(MotionEvent event) {
            handleTouch(event);
        }

        public void handleTouch(MotionEvent event) {
        }

        /**
         * A root touch that this interceptor handles itself (a zoom or pan of the picture): true
         * keeps the touch from starting a slide.
         */
        public boolean onInterceptTouch(MotionEvent event) {
            return false;
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final List<ScrollInterceptor> interceptors = new ArrayList<>();

    private boolean active = true;
    private boolean scrolling;
    private boolean intercepting;
    private boolean switching;
    private boolean horizontalSlide;
    private int direction;
    private float startX;
    private float startY;
    private float offsetY;
    private float barOffset;
    /** Speed of the running slide along its axis in px per second; 0 while no slide runs. */
    private float scrollVelocity;
    private float lastMoveX;
    private float lastMoveY;
    private long lastMoveTime;

    private ScrollInterceptorManager() {
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addScrollCallback(Callback callback) {
        addCallback(callback);
    }

    public void removeScrollCallback(Callback callback) {
        removeCallback(callback);
    }

    public void register(Callback callback) {
        addCallback(callback);
    }

    public void unregister(Callback callback) {
        removeCallback(callback);
    }

    public void removeListener(Callback callback) {
        removeCallback(callback);
    }

    public void addInterceptor(ScrollInterceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(ScrollInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /** True while some interceptor is registered. */
    public boolean isInterceptorAttached() {
        return !interceptors.isEmpty();
    }

    private List<Callback> callbackSnapshot() {
        return new ArrayList<>(callbacks);
    }

    /**
     * The root layout's touches. A move beyond the touch slop starts a slide unless sliding is
     * off or an interceptor claims it; the callbacks then follow it until the finger lifts.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        boolean touchConsumed = false;
        for (ScrollInterceptor interceptor : new ArrayList<>(interceptors)) {
            interceptor.onRootLayoutTouch(event);
            if (interceptor.onInterceptTouch(event)) {
                touchConsumed = true;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                scrolling = false;
                intercepting = false;
                scrollVelocity = 0f;
                lastMoveX = startX;
                lastMoveY = startY;
                lastMoveTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - startX;
                float dy = event.getRawY() - startY;
                if (!scrolling && !intercepting) {
                    if (Math.abs(dx) < TOUCH_SLOP && Math.abs(dy) < TOUCH_SLOP) {
                        break;
                    }
                    horizontalSlide = Math.abs(dx) > Math.abs(dy);
                    direction = horizontalSlide ? (dx > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT)
                            : (dy > 0 ? DIRECTION_DOWN : DIRECTION_UP);
                    if (!active || touchConsumed || isInterceptedBy(direction)) {
                        intercepting = true;
                        break;
                    }
                    scrolling = true;
                    for (Callback callback : callbackSnapshot()) {
                        callback.onScrollBegin(direction);
                    }
                }
                if (scrolling) {
                    long dt = event.getEventTime() - lastMoveTime;
                    if (dt > 0) {
                        float moved = horizontalSlide ? event.getRawX() - lastMoveX : event.getRawY() - lastMoveY;
                        scrollVelocity = moved * 1000f / dt;
                    }
                    // The last two values are the move since the previous event, which the callbacks add to their offsets.
                    for (Callback callback : callbackSnapshot()) {
                        callback.onScroll(direction, dx, dy, (int) (event.getRawX() - lastMoveX), (int) (event.getRawY() - lastMoveY));
                    }
                }
                lastMoveX = event.getRawX();
                lastMoveY = event.getRawY();
                lastMoveTime = event.getEventTime();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    float dx = event.getRawX() - startX;
                    float dy = event.getRawY() - startY;
                    scrolling = false;
                    for (Callback callback : callbackSnapshot()) {
                        callback.onScrollEnd(direction, dx, dy);
                    }
                }
                scrollVelocity = 0f;
                intercepting = false;
                break;
            default:
                break;
        }
    }

    private boolean isInterceptedBy(int direction) {
        for (ScrollInterceptor interceptor : new ArrayList<>(interceptors)) {
            if (interceptor.onScrollIntercepted(direction)) {
                return true;
            }
        }
        return false;
    }

    /** The slide ended: switchRoom when the room changes, else the slide is taken back. */
    public void onSlideFinish(boolean switchRoom, boolean fromDown) {
        switching = switchRoom;
        if (!switchRoom) {
            for (Callback callback : callbackSnapshot()) {
                callback.onCancelSwitchRoom(true);
            }
        }
    }

    /** The switch animation ended on the new room. */
    public void onSwitchRoom(boolean fromDown) {
        for (Callback callback : callbackSnapshot()) {
            callback.onSwitchRoom(fromDown);
        }
        switching = false;
    }

    public void onSlideAnimationEnd() {
        for (Callback callback : callbackSnapshot()) {
            callback.onViewAutoScrollEnd();
        }
    }

    /** The room content has moved by offsetY (0 when back in place). */
    public void onContentTranslate(float offsetY) {
        this.offsetY = offsetY;
    }

    /** The top and bottom bars have moved by offset while the switch animates. */
    public void onBarTranslate(float offset) {
        this.barOffset = offset;
        for (Callback callback : callbackSnapshot()) {
            callback.onViewAutoScroll(offset);
        }
    }

    /** The next room's panel has moved by offset while the switch animates. */
    public void onPanelTranslate(float offset) {
        for (Callback callback : callbackSnapshot()) {
            callback.onNextViewAutoScroll(offset);
        }
    }

    public float getOffsetY() {
        return offsetY;
    }

    /** True while the content stands moved from its place. */
    public boolean isOffsetEnabled() {
        return offsetY != 0f;
    }

    public float getScrollOffset() {
        return barOffset;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** True while sliding can start rooms switching. */
    public boolean isInterceptActive() {
        return active;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** Speed of the running slide in px per second (signed along its axis); 0 when none runs. */
    public float getScrollVelocity() {
        return scrollVelocity;
    }

    /** True while an interceptor holds the current gesture. */
    public boolean isIntercepting() {
        return intercepting;
    }

    /** True while no slide can start: sliding is off or the gesture is intercepted. */
    public boolean isScrollBlocked() {
        return !active || intercepting;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public boolean isSwitching() {
        return switching;
    }

    /** Whether the last slide was sideways. */
    public boolean isHorizontalSlide() {
        return horizontalSlide;
    }
}
