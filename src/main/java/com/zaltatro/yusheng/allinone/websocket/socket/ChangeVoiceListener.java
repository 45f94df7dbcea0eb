package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * Receives the events of a {@link ChangeVoiceSocket}: connection changes with the socket's type
 * (the voice id), the processed frames, and whether a tag is taken or a close is retried.
 */
public interface ChangeVoiceListener {
    void onConnect(boolean succeed, int audioId);

    void onMessage(int code, ChangeVoiceSocket.Payload payload);

    boolean shouldReconnect(int code);
}
