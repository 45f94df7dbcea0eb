package com.zaltatro.shortvideo.common.executor;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads of the short-video module: ASYNC for short work off the main thread, IO for
 * file and network work. Each pool starts its threads on first use.
 */
public enum ThreadExecutor {
    ASYNC("sv-async", 2),
    IO("sv-io", 4);

    private final String name;
    private final int poolSize;
    private volatile ScheduledExecutorService executor;

    ThreadExecutor(String name, int poolSize) {
        this.name = name;
        this.poolSize = poolSize;
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Runs runnable once after delayMs milliseconds.
     */
    public void schedule(Runnable runnable, long delayMs) {
        getExecutor().schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    private ScheduledExecutorService getExecutor() {
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    final AtomicInteger count = new AtomicInteger();
                    executor = new ScheduledThreadPoolExecutor(poolSize, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return executor;
    }
}
