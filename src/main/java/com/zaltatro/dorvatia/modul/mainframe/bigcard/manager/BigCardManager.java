package com.zaltatro.dorvatia.modul.mainframe.bigcard.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the state of the home page's big cards across the home page's life: init binds it to the
 * main activity, resume and pause follow whether the home page is visible, and release drops the
 * activity when the home page is destroyed.
 */
public class BigCardManager {
    private static volatile BigCardManager instance;

    private WeakReference<Activity> activityRef;
    private boolean resumed;

    public static BigCardManager getInstance() {
        if (instance == null) {
            synchronized (BigCardManager.class) {
                if (instance == null) {
                    instance = new BigCardManager();
                }
            }
        }
        return instance;
    }

    private BigCardManager() {
    }

    public void init(Activity activity) {
        this.activityRef = activity != null ? new WeakReference<>(activity) : null;
        this.resumed = false;
    }

    public void resume() {
        // Only a manager bound to a live activity becomes active.
        Activity activity = activityRef != null ? activityRef.get() : null;
        this.resumed = activity != null && !activity.isFinishing();
    }

    public void pause() {
        this.resumed = false;
    }

    public void release() {
        this.resumed = false;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
