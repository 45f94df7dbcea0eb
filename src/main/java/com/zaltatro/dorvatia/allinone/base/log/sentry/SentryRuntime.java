package com.zaltatro.dorvatia.allinone.base.log.sentry;

/**
 * What the app hands to Sentry: whether reporting is on, where to run its work, and who the
 * current user is.
 */
public interface SentryRuntime {
    boolean enable();

    void postTaskToThread(Runnable runnable);

    long getKugouId();

    String getIdentifier();
}
