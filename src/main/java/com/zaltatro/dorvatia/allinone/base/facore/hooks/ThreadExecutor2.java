package com.zaltatro.dorvatia.allinone.base.facore.hooks;

/**
 * Runs background work of the base layers on the host's thread pool.
 */
public interface ThreadExecutor2 {
    void execute(Runnable task);
}
