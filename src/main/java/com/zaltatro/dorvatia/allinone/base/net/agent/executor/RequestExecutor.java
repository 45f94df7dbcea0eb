package com.zaltatro.dorvatia.allinone.base.net.agent.executor;

/**
 * Runs a request's blocking call off the calling thread, with the priority the builder holds.
 */
public interface RequestExecutor {
    void execute(Runnable runnable, int priority);
}
