/*
 * Base class for a unit of work run by TaskScheduler. Callers fill dependencies before the task is
 * registered. prepareLatch sizes a latch to that count. onDependencyDone removes each finished
 * dependency and counts down. awaitDependencies blocks until the count reaches zero and then calls
 * execute. The mainThread flag decides which scheduler queue the task joins.
 */
package com.zaltatro.dorvatia.common.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class Task {
    private boolean mainThread;
    private CountDownLatch latch;
    public List<Task> dependencies = new ArrayList<>();

    public Task(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public Task() {
        this(true);
    }

    protected void prepareLatch() {
        if (dependencies.size() > 0) {
            // With no dependencies no latch is made and awaitDependencies runs at once. The latch
            // must be prepared before any onDependencyDone call, or that countdown is lost.
            latch = new CountDownLatch(dependencies.size());
        }
    }

    /**
     * 等待所有依赖的任务执行完成
     */
    protected void awaitDependencies() {
        if (latch != null) {
            try {
                // If the thread is interrupted, the stack trace is printed and execute still runs,
                // even with dependencies unfinished.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        execute();
    }

    public boolean isMainThread() {
        return mainThread;
    }

    /**
     * 执行任务
     */
    public abstract void execute();

    /**
     * 有依赖关系的任务执行完回调
     *
     * @param task
     */
    public synchronized void onDependencyDone(Task task) {
        // Synchronized so that concurrent notifications from different threads remove entries one
        // at a time. A task not listed, or already removed, does not count down again.
        if (dependencies.contains(task)) {
            dependencies.remove(task);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

}
