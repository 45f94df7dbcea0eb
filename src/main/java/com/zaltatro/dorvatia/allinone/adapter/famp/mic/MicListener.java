package com.zaltatro.dorvatia.allinone.adapter.famp.mic;

import com.zaltatro.dorvatia.allinone.base.famp.core.mic.MPVolumeLevel;

import java.util.ArrayList;

/**
 * Hears the mini program's mic: connecting, connected, disconnected with a reason, and the
 * sound levels of the speakers.
 */
public interface MicListener {
    void onConnecting();

    void onConnected();

    void onDisconnect(int reason);

    void onVolumeLevelsUpdate(ArrayList<MPVolumeLevel> levels);
}
