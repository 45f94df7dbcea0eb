package com.zaltatro.dorvatia.allinone.common.thread;

/**
 * The shared pool of background threads, as an object: execute() runs the task on one of
 * ThreadUtils' worker threads.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    private ThreadPool() {
    }

    public void execute(Runnable task) {
        ThreadUtils.execute(task);
    }
}
