package com.zaltatro.dorvatia.yusheng.controller;

import android.content.Context;

import com.zaltatro.common.utils.KgLog;

/**
 * The playback controller of the song player service: SongPlayerStub builds it on bind, runs it
 * through init and start, tells it the controller state the client sets, and stops, detaches and
 * destroys it when the service lets the stub go. It is active between start and stop, until it is
 * destroyed.
 */
public class SongPlayController {
    private static final String TAG = "SongPlayController";

    private Context context;
    private boolean initialized;
    private boolean started;
    private boolean destroyed;
    private int state;

    public SongPlayController(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public synchronized void init() {
        if (destroyed) {
            return;
        }
        initialized = true;
    }

    public synchronized void start() {
        if (!initialized || destroyed) {
            return;
        }
        started = true;
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "start state = " + state);
        }
    }

    public synchronized void stop() {
        started = false;
    }

    /** Stops the controller and lets go of the service context. */
    public synchronized void detach() {
        started = false;
        context = null;
    }

    public synchronized void destroy() {
        started = false;
        initialized = false;
        destroyed = true;
        context = null;
    }

    /** The controller state the client sets (SongPlayerStub.setControllerState). */
    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isActive() {
        return started && !destroyed;
    }
}
