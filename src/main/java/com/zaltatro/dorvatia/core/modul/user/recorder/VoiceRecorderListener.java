package com.zaltatro.dorvatia.core.modul.user.recorder;

/**
 * Told on the main thread how long the running recording is so far.
 */
public interface VoiceRecorderListener {
    void onProgress(long passMs);
}
