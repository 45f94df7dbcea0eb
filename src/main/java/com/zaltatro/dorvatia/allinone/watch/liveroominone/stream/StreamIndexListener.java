package com.zaltatro.dorvatia.allinone.watch.liveroominone.stream;

/**
 * Told when the room's stream switches to another layout (stream index).
 */
public interface StreamIndexListener {
    void onStreamIndexChanged(int streamIndex);
}
