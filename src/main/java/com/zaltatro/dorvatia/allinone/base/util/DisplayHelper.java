/*
 * Reports one display's timing to one listener: attach registers with the DisplayManager and
 * reports at once, and later changes to that display report again. detach ends the registration
 * and clears both the listener and the display.
 */
package com.zaltatro.dorvatia.allinone.base.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

/**
 * Tells a listener the timing of the display a renderer draws on (refresh rate, vsync offset,
 * presentation deadline), once on attach and again whenever the display changes.
 */
public class DisplayHelper {

    public static class DisplayInfo {
        public float refreshRate;
        /** nanoseconds */
        public long appVsyncOffset;
        /** nanoseconds */
        public long presentationDeadline;
    }

    public interface DisplayListener {
        void onDisplayInfoChanged(DisplayInfo info);
    }

    private final DisplayManager displayManager;
    /**
     * Display callbacks are delivered on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DisplayListener listener;
    private Display display;

    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Changes to other displays are ignored.
            if (display != null && display.getDisplayId() == displayId) {
                report();
            }
        }
    };

    public DisplayHelper(Context context) {
        // With no context there is no DisplayManager, so attach still reports once but no change
        // is reported after that.
        this.displayManager = context == null ? null
                : (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void attach(DisplayListener listener, Display display) {
        // Detaching first means a second attach replaces the first one instead of registering
        // twice; a null listener or display leaves the helper detached.
        detach();
        if (listener == null || display == null) {
            return;
        }
        this.listener = listener;
        this.display = display;
        if (displayManager != null) {
            displayManager.registerDisplayListener(displayListener, handler);
        }
        report();
    }

    public void detach() {
        // Registration happened only when both of these were non-null, so this check matches it.
        if (listener != null && displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
        listener = null;
        display = null;
    }

    private void report() {
        if (listener == null || display == null) {
            return;
        }
        DisplayInfo info = new DisplayInfo();
        info.refreshRate = display.getRefreshRate();
        info.appVsyncOffset = display.getAppVsyncOffsetNanos();
        info.presentationDeadline = display.getPresentationDeadlineNanos();
        listener.onDisplayInfoChanged(info);
    }
}
