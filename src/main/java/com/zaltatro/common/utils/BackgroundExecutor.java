/*
 * Runs jobs on one shared pool of two to four threads, built on first use of getInstance through
 * the holder class. execute and post both hand the job to that pool, and jobs beyond the busy
 * threads wait, in order, in an unbounded queue.
 */
package com.zaltatro.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared pool of background threads for short jobs (cache reads, statistics, file writes).
 */
public class BackgroundExecutor {

    private final ExecutorService executor;

    private BackgroundExecutor() {
        // The thread count is the processor count held between 2 and 4, so one core gives 2
        // threads and eight cores give 4.
        int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "BackgroundExecutor-" + count.incrementAndGet());
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        // Idle threads, core ones included, end after 30 seconds, so an unused pool holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static BackgroundExecutor getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
