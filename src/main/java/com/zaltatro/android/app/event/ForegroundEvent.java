package com.zaltatro.android.app.event;

/**
 * Posted on the event bus when the app goes to the background (isBackground) or comes back to
 * the foreground.
 */
public class ForegroundEvent {

    public final boolean isBackground;
    public final boolean isForeground;

    public ForegroundEvent(boolean isBackground) {
        this.isBackground = isBackground;
        this.isForeground = !isBackground;
    }
}
