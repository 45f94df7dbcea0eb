package com.zaltatro.common.player.fxplayer.player;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * The players' own message thread, used when there is no main looper.
 */
public class FxPlayerLooper {

    private static final FxPlayerLooper instance = new FxPlayerLooper();

    public static FxPlayerLooper getInstance() {
        return instance;
    }

    private final HandlerThread looperThread;

    private FxPlayerLooper() {
        looperThread = new HandlerThread("FxPlayerLooper", Process.THREAD_PRIORITY_BACKGROUND);
        looperThread.start();
    }

    /**
     * Blocks until the thread has prepared its looper.
     */
    public Looper getLooper() {
        return looperThread.getLooper();
    }
}
