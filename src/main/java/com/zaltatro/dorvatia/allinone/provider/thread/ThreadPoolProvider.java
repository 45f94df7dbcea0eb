package com.zaltatro.dorvatia.allinone.provider.thread;

import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide pool for background start-up work. Threads are created on demand up to the core
 * count and stop after a minute idle.
 */
public class ThreadPoolProvider implements ExecutorAdapter {
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    private final ThreadPoolExecutor executor;

    private ThreadPoolProvider() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "fx-pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolProvider getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /** Runs command on the pool; the Future tells when it is done and lets the caller cancel it. */
    @Override
    public Future<?> submitTask(Runnable command) {
        return executor.submit(command);
    }

    private static class Holder {
        private static final ThreadPoolProvider INSTANCE = new ThreadPoolProvider();
    }
}
