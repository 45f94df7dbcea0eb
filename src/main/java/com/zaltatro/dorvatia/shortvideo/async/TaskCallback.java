package com.zaltatro.dorvatia.shortvideo.async;

/**
 * Receives the result of a {@link BackgroundTask} on the main thread.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFail();
}
