package com.zaltatro.dorvatia.core.modul.user.recorder;

/**
 * Told on the main thread how long the running recording is so far, and when the microphone or
 * the file fails while it runs.
 */
public interface VoiceRecorderListener {
    void onProgress(long passMs);

    /** Nothing more is recorded; stop() still completes the file with what was written. */
    void onError();
}
