/*
 * prepare registers a watcher on the application. The first resumed activity unregisters it and
 * adds an idle handler to the main queue. When the queue first goes idle, a release is posted for
 * three seconds later. release then runs the three named tasks through DelayTaskHelper, once only.
 */
package com.zaltatro.dorvatia.common.hijack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.thread.DelayTaskHelper;

/**
 * Releases the start-up work that the main frame parks for later ("idle_init", "search_init",
 * "live_room_preload"): once the first screen has resumed and the main thread has nothing left
 * to do, the parked tasks are released after a short pause. prepare() arms this once a process.
 */
public class LateInitTask {

    public static final LateInitTask INSTANCE = new LateInitTask();

    private static final String TAG = "LateInitTask";
    private static final long RELEASE_DELAY_MS = 3000L;
    private static final String[] LATE_TASKS = {"idle_init", "search_init", "live_room_preload"};

    /**
     * prepared is set only once the application is found, so a prepare() that finds no application
     * can be retried later.
     */
    private boolean prepared;
    private boolean released;

    private LateInitTask() {
    }

    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        Application application = DorvatiaRouter.getApplication();
        if (application == null) {
            return;
        }
        prepared = true;
        application.registerActivityLifecycleCallbacks(new FirstResumeWatcher(application));
    }

    private void onFirstScreenResumed() {
        // Lifecycle callbacks run on the main thread, so myQueue here is the main thread's queue.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                }, RELEASE_DELAY_MS);
                // Returning false removes the idle handler after its first run, so only one
                // delayed release is posted.
                return false;
            }
        });
    }

    private synchronized void release() {
        // Guards against a second run of the tasks.
        if (released) {
            return;
        }
        released = true;
        // The tasks are released in array order: idle_init first, live_room_preload last.
        for (String name : LATE_TASKS) {
            AppLog.debug(TAG, "release " + name);
            DelayTaskHelper.runTask(name);
        }
    }

    private final class FirstResumeWatcher implements Application.ActivityLifecycleCallbacks {
        private final Application application;

        FirstResumeWatcher(Application application) {
            this.application = application;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Unregistering before anything else means only the first resume of the process starts
            // the countdown. Later pages do nothing.
            application.unregisterActivityLifecycleCallbacks(this);
            onFirstScreenResumed();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
