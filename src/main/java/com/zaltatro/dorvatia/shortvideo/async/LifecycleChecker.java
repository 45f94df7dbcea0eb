package com.zaltatro.dorvatia.shortvideo.async;

/**
 * Tells a {@link BackgroundTask} whether its owner still wants the result.
 */
public interface LifecycleChecker {
    boolean isAlive();
}
