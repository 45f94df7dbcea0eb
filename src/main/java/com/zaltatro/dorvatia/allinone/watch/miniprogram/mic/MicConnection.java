package com.zaltatro.dorvatia.allinone.watch.miniprogram.mic;

import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicCallback;

/**
 * One mic connection of a mini program: its states and volumes go to the callback.
 */
public interface MicConnection {
    void setCallback(MicCallback callback);

    void setMute(boolean mute);

    void close();
}
