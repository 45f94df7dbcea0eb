/*
 * Runs statistics upload tasks on one lazily created, process-wide pool of two worker threads.
 * getInstance builds the singleton on first use under the class lock, and execute hands each task
 * to that pool or drops it with a warning log.
 */
package com.zaltatro.common.statistics.dispatch;

import com.zaltatro.common.utils.KgLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BiExecutor {
    private static volatile BiExecutor instance;
    private ExecutorService executor = null;

    private BiExecutor() {
        this.executor = Executors.newFixedThreadPool(2);
    }

    public static synchronized BiExecutor getInstance() {
        BiExecutor biExecutor;
        synchronized (BiExecutor.class) {
            if (instance == null) {
                instance = new BiExecutor();
            }
            biExecutor = instance;
        }
        return biExecutor;
    }

    /**
     * A null task or a shut-down pool leads to the warning branch instead of an exception, so the
     * event is lost without the caller knowing.
     */
    public void execute(Runnable runnable) {
        if (runnable != null && !this.executor.isShutdown() && this.executor != null) {
            this.executor.execute(runnable);
        } else {
            KgLog.logWarn("torahBI", "execute --- 被丢弃埋点");
        }
    }
}
