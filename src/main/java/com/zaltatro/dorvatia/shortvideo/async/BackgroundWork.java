package com.zaltatro.dorvatia.shortvideo.async;

/**
 * The part of a {@link BackgroundTask} that runs off the main thread.
 */
public interface BackgroundWork {
    Object doInBackground();
}
