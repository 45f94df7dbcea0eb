/*
 * Process-wide singleton that keeps a Choreographer frame callback posted on the main thread for
 * as long as it has listeners. addListener registers a listener and then, on the main thread,
 * starts the callback unless it is already running; doFrame passes each frame to every listener
 * and posts itself again, and it stops on the first frame that finds no listeners. The watching
 * flag is read and written only on the main thread, so adds from several threads cannot start two
 * callbacks.
 */
package com.zaltatro.dorvatia.modul.mainframe.bi.jank;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Display;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every frame the main thread draws (Choreographer) to its listeners, with the display's
 * frame period. Frames are watched only while there is a listener.
 */
public class FrameDisplayProfile implements Choreographer.FrameCallback {

    /** Gets the start time of each frame drawn and the display's frame period, in nanoseconds. */
    public interface FrameListener {
        void onFrame(long frameTimeNanos, long framePeriodNanos);
    }

    private static final FrameDisplayProfile INSTANCE = new FrameDisplayProfile();

    private final CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean watching;
    private long framePeriodNanos;

    public static FrameDisplayProfile getInstance() {
        return INSTANCE;
    }

    private FrameDisplayProfile() {
    }

    public void addListener(final FrameListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Posted to the main looper so the callback goes to the main thread's Choreographer
        // whichever thread calls this.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks again because the listener may already have been removed by the time this
                // runs.
                if (!watching && !listeners.isEmpty()) {
                    watching = true;
                    Choreographer.getInstance().postFrameCallback(FrameDisplayProfile.this);
                }
            }
        });
    }

    public void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }

    /** Drops every listener; frames stop being watched. */
    public void release() {
        listeners.clear();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Clearing watching here lets the next addListener start the callback again.
        if (listeners.isEmpty()) {
            watching = false;
            return;
        }
        long period = getFramePeriodNanos();
        // Copy-on-write iteration lets listeners add or remove themselves during this loop.
        for (FrameListener listener : listeners) {
            listener.onFrame(frameTimeNanos, period);
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    private long getFramePeriodNanos() {
        // Computed once and then kept. Example: a 60 Hz display gives 1_000_000_000 / 60 =
        // 16_666_666 ns; with no context, no display or no positive rate, 60 Hz is assumed.
        if (framePeriodNanos <= 0) {
            float refreshRate = 60f;
            Context context = AppContextHolder.getContext();
            if (context != null) {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
                if (display != null && display.getRefreshRate() > 0) {
                    refreshRate = display.getRefreshRate();
                }
            }
            framePeriodNanos = (long) (1_000_000_000L / refreshRate);
        }
        return framePeriodNanos;
    }
}
