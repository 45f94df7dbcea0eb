package com.zaltatro.dorvatia.allinone.adapter.famp.mic;

/**
 * The mic a mini program can open in the host: start it for a user (asking for the record
 * permission first), mute it, stop it, and hear its state through the listener.
 */
public interface MicAdapter {
    void startMic(MicUserInfo info, boolean isEarPhoneConnected);

    void stop();

    void setMuted(boolean mute);

    void setMicListener(MicListener listener);
}
