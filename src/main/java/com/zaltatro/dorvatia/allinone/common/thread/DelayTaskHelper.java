package com.zaltatro.dorvatia.allinone.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Start-up work deferred by name. addTask/schedule park a runnable under a name; runTask(name)
 * releases it: it is posted once to the main thread and forgotten. A name released before its
 * runnable arrives stays released, so a later schedule of that name is posted at once.
 * scheduleTask posts a runnable after a delay (even 0 goes through the main-thread queue).
 * cancelTask drops a parked runnable and any of its posts not yet run.
 */
public class DelayTaskHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> parked = new HashMap<>();
    private static final Map<String, Runnable> posted = new HashMap<>();
    private static final Set<String> released = new HashSet<>();

    private DelayTaskHelper() {
    }

    public static void addTask(String name, Runnable task) {
        schedule(name, task);
    }

    public static synchronized void schedule(String name, Runnable task) {
        if (name == null || task == null) {
            return;
        }
        if (released.contains(name)) {
            post(name, task, 0L);
        } else {
            parked.put(name, task);
        }
    }

    public static synchronized void runTask(String name) {
        if (name == null) {
            return;
        }
        released.add(name);
        Runnable task = parked.remove(name);
        if (task != null) {
            post(name, task, 0L);
        }
    }

    public static synchronized void scheduleTask(String name, Runnable task, long delayMillis) {
        if (name == null || task == null) {
            return;
        }
        post(name, task, Math.max(0L, delayMillis));
    }

    public static synchronized void cancelTask(String name) {
        if (name == null) {
            return;
        }
        parked.remove(name);
        released.remove(name);
        Runnable pending = posted.remove(name);
        if (pending != null) {
            MAIN.removeCallbacks(pending);
        }
    }

    private static void post(final String name, final Runnable task, long delayMillis) {
        Runnable previous = posted.get(name);
        if (previous != null) {
            MAIN.removeCallbacks(previous);
        }
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayTaskHelper.class) {
                    if (posted.get(name) == this) {
                        posted.remove(name);
                    }
                }
                task.run();
            }
        };
        posted.put(name, wrapper);
        MAIN.postDelayed(wrapper, delayMillis);
    }
}
