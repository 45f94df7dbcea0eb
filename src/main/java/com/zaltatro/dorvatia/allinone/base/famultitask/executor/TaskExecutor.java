package com.zaltatro.dorvatia.allinone.base.famultitask.executor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famultitask.base.TaskErrorListener;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's shared background executor, delayed and periodic scheduler and main-thread poster.
 * Background tasks wait in one queue ordered by priority (the larger number first, in order of
 * submission among equals). A task that throws is reported to the error listener given at
 * {@link #init}; the thread goes on with the next task. {@link #init} takes the pool size from
 * the JSON config ("coreSize", "maxSize"); without one the pool has as many threads as cores, and at least 4.
 */
public class TaskExecutor {
    private static final int DEFAULT_PRIORITY = 0;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final Map<Runnable, ScheduledFuture<?>> SCHEDULED = new ConcurrentHashMap<>();
    private static volatile ThreadPoolExecutor executor;
    private static volatile ScheduledExecutorService scheduler;
    private static volatile TaskErrorListener errorListener;

    private static final class PriorityTask implements Runnable, Comparable<PriorityTask> {
        final int priority;
        final long sequence = SEQUENCE.getAndIncrement();
        final Runnable task;

        PriorityTask(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
        }

        @Override
        public void run() {
            runReporting(task);
        }

        @Override
        public int compareTo(PriorityTask other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(sequence, other.sequence);
        }
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    /** Sets the pool size from the config and the listener that hears failing tasks. */
    public static synchronized void init(String config, Application application, TaskErrorListener listener) {
        errorListener = listener;
        int cores = poolCores();
        int coreSize = cores;
        int maxSize = cores * 2;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                coreSize = Math.max(1, json.optInt("coreSize", coreSize));
                maxSize = Math.max(coreSize, json.optInt("maxSize", maxSize));
            } catch (Exception e) {
                report(e, "TaskExecutor", "bad multi-task config: " + config);
            }
        }
        ThreadPoolExecutor pool = pool();
        pool.setMaximumPoolSize(Math.max(maxSize, pool.getCorePoolSize()));
        pool.setCorePoolSize(coreSize);
        pool.setMaximumPoolSize(maxSize);
    }

    /**
     * The cores, but at least 4: the gift downloads run their worker loops on this pool for good,
     * and with one or two cores they would take every thread.
     */
    private static int poolCores() {
        return Math.max(4, Runtime.getRuntime().availableProcessors());
    }

    private static ThreadPoolExecutor pool() {
        ThreadPoolExecutor current = executor;
        if (current == null) {
            synchronized (TaskExecutor.class) {
                current = executor;
                if (current == null) {
                    int cores = poolCores();
                    // The queue is unbounded, so the pool runs its core threads only.
                    current = new ThreadPoolExecutor(cores, cores * 2, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("fa-task-"));
                    current.allowCoreThreadTimeOut(true);
                    executor = current;
                }
            }
        }
        return current;
    }

    private static ScheduledExecutorService scheduler() {
        ScheduledExecutorService current = scheduler;
        if (current == null) {
            synchronized (TaskExecutor.class) {
                current = scheduler;
                if (current == null) {
                    current = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("fa-timer-"));
                    scheduler = current;
                }
            }
        }
        return current;
    }

    private static void runReporting(Runnable task) {
        try {
            task.run();
        } catch (Throwable throwable) {
            report(throwable, task.getClass().getName(), "task failed on " + Thread.currentThread().getName());
        }
    }

    private static void report(Throwable throwable, String tag, String msg) {
        TaskErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(throwable, tag, msg);
        }
    }

    public static void execute(Runnable task) {
        execute(DEFAULT_PRIORITY, task);
    }

    public static void execute(int priority, Runnable task) {
        if (task != null) {
            pool().execute(new PriorityTask(priority, task));
        }
    }

    public static void executeWithType(int priority, Runnable task) {
        execute(priority, task);
    }

    public static void postOnExecutor(int priority, Runnable task) {
        execute(priority, task);
    }

    public static void submit(Runnable task) {
        execute(DEFAULT_PRIORITY, task);
    }

    public static void submit(int priority, Runnable task) {
        execute(priority, task);
    }

    /** Runs the task once on a background thread after the delay. */
    public static void schedule(final Runnable task, long delayMs) {
        if (task == null) {
            return;
        }
        final AtomicBoolean fired = new AtomicBoolean();
        final AtomicReference<ScheduledFuture<?>> self = new AtomicReference<>();
        ScheduledFuture<?> future = scheduler().schedule(new Runnable() {
            @Override
            public void run() {
                fired.set(true);
                ScheduledFuture<?> mine = self.get();
                if (mine != null) {
                    SCHEDULED.remove(task, mine);
                }
                execute(task);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
        replace(task, future);
        self.set(future);
        if (fired.get()) {
            SCHEDULED.remove(task, future);
        }
    }

    /** Runs the task on a background thread after the delay, then again after each period. */
    public static void schedule(final Runnable task, long delayMs, long periodMs) {
        scheduleAtFixedRate(task, delayMs, periodMs);
    }

    public static void scheduleAtFixedRate(final Runnable task, long delayMs, long periodMs) {
        if (task == null) {
            return;
        }
        ScheduledFuture<?> future = scheduler().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runReporting(task);
            }
        }, delayMs, periodMs, TimeUnit.MILLISECONDS);
        replace(task, future);
    }

    private static void replace(Runnable task, ScheduledFuture<?> future) {
        Future<?> previous = SCHEDULED.put(task, future);
        if (previous != null) {
            previous.cancel(false);
        }
    }

    /** Stops a delayed or periodic task that was scheduled and has not yet run (or runs again). */
    public static void cancel(Runnable task) {
        if (task == null) {
            return;
        }
        ScheduledFuture<?> future = SCHEDULED.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Takes the task out of every queue: the scheduler's and the main thread's. */
    public static void remove(Runnable task) {
        cancel(task);
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }

    public static void removeCallbacks(Runnable task) {
        remove(task);
    }

    /** Runs the action on the main thread after the current message. */
    public static void post(Runnable action) {
        if (action != null) {
            MAIN.post(action);
        }
    }

    public static void postDelayed(Runnable action, long delayMs) {
        if (action != null) {
            MAIN.postDelayed(action, delayMs);
        }
    }

    /** Runs the action now when called on the main thread, else posts it there. */
    public static void runOnMain(Runnable action) {
        if (action == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    public static void runOnMainThread(Runnable action) {
        runOnMain(action);
    }
}
