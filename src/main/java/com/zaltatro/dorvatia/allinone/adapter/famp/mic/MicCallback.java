package com.zaltatro.dorvatia.allinone.adapter.famp.mic;

import com.zaltatro.dorvatia.allinone.base.famp.core.mic.MPVolumeLevel;

import java.util.List;

/**
 * Hears a mini program's mic connection: connecting, connected, disconnected with an error number
 * (0 a normal close), and the sound levels of the speakers.
 */
public interface MicCallback {
    void onConnecting();

    void onConnected();

    void onDisconnected(int errno);

    void onVolumeLevels(List<MPVolumeLevel> volumes);
}
