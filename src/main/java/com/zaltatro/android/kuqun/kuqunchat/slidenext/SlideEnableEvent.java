package com.zaltatro.android.kuqun.kuqunchat.slidenext;

/**
 * Asks the slide delegate to allow (enabled) or forbid sliding between rooms; applyNow also
 * applies the result to the pager at once.
 */
public class SlideEnableEvent {
    public final boolean enabled;
    public final boolean applyNow;

    public SlideEnableEvent(boolean enabled, boolean applyNow) {
        this.enabled = enabled;
        this.applyNow = applyNow;
    }
}
