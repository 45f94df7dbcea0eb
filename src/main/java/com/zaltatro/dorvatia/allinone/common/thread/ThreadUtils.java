/*
 * Routes Runnables either to one main-looper Handler or to a thread pool that is built on first
 * use. post, postDelayed and removeCallbacks go through that Handler, runOnUiThread runs inline on
 * the main thread and posts otherwise, and execute hands off to the pool; the remaining methods
 * are other names for these. Each method that takes a task or handler does nothing when it is
 * null. Removal works by reference, so only the same Runnable object that was posted can be
 * cancelled.
 */
package com.zaltatro.dorvatia.allinone.common.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Running work on the main thread (now, or after a delay, through one main-thread Handler) and
 * in the background (a shared pool of worker threads).
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile, so a thread that sees a non-null pool also sees it fully built; background()
     * builds it once under the class lock.
     */
    private static volatile ExecutorService background;

    private static ExecutorService background() {
        if (background == null) {
            synchronized (ThreadUtils.class) {
                if (background == null) {
                    final AtomicInteger count = new AtomicInteger();
                    // A cached pool starts a new thread whenever no idle one is free, with no
                    // upper bound, and reuses idle threads.
                    background = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "fx-background-" + count.incrementAndGet());
                            // NORM_PRIORITY - 1 is 4, one step below the default priority of 5.
                            t.setPriority(Thread.NORM_PRIORITY - 1);
                            return t;
                        }
                    });
                }
            }
        }
        return background;
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---- main thread ----

    public static void post(Runnable task) {
        if (task != null) {
            MAIN.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            // Handler treats a negative delay as zero.
            MAIN.postDelayed(task, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable task) {
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }

    /** Runs the task at once when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            // On the main thread the task finishes before this method returns; from any other
            // thread the method returns at once and the task runs later.
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Adds the handler to the main thread's message queue; it runs when that queue goes idle. */
    public static void addIdleHandler(final MessageQueue.IdleHandler handler) {
        if (handler == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looper.myQueue() reads the current thread's queue, which is why the add is
                // routed through runOnUiThread onto the main thread.
                Looper.myQueue().addIdleHandler(handler);
            }
        });
    }

    public static void runOnMainThread(Runnable task) {
        // runOnMainThread and runOnMain both behave exactly like runOnUiThread.
        runOnUiThread(task);
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    public static void postToMainThread(Runnable task) {
        // postToMainThread always posts, even when called on the main thread, unlike
        // runOnUiThread.
        post(task);
    }

    public static void runOnMainDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Another name of postDelayed: the task runs on the main thread after the delay. */
    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void postTaskDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void postUiTask(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void removeFromMain(Runnable task) {
        // removeFromMain, removeUiTask and remove all cancel a posted task that has not run yet.
        removeCallbacks(task);
    }

    public static void removeUiTask(Runnable task) {
        removeCallbacks(task);
    }

    public static void remove(Runnable task) {
        removeCallbacks(task);
    }

    // ---- background ----

    public static void execute(Runnable task) {
        if (task != null) {
            // background() is called only here, so no pool threads exist until the first
            // background task.
            background().execute(task);
        }
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }
}
