/*
 * Declares two ways to run a Runnable: one without a result and one that returns a Future.
 */
package com.zaltatro.dorvatia.allinone.adapter.executor;

import java.util.concurrent.Future;

public interface ExecutorAdapter {
    void execute(Runnable command);

    Future<?> submitTask(Runnable command);
}
