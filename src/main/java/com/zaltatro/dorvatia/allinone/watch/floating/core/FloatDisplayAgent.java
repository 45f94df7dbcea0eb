package com.zaltatro.dorvatia.allinone.watch.floating.core;

import com.zaltatro.dorvatia.allinone.common.base.LogWrapper;

import java.lang.ref.WeakReference;

/**
 * Holds the display state of the floating window it is attached to: 1 shown, 2 hidden.
 */
public class FloatDisplayAgent {

    public static final int DISPLAY_SHOW = 1;
    public static final int DISPLAY_HIDE = 2;

    private WeakReference<FloatingContext> contextRef;
    private int displayState = DISPLAY_SHOW;

    /** Attaches to the window and shows it. */
    public void attach(FloatingContext floatingContext) {
        attach(floatingContext, DISPLAY_SHOW);
    }

    /** Attaches to the window with the given display state (1 shown, 2 hidden). */
    public void attach(FloatingContext floatingContext, int displayState) {
        this.contextRef = new WeakReference<>(floatingContext);
        this.displayState = displayState;
        LogWrapper.debug("FloatDisplayAgent", "attach room=" + (floatingContext != null ? floatingContext.getRoomId() : 0)
                + " display=" + displayState);
    }
}
