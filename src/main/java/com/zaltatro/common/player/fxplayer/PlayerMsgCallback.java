package com.zaltatro.common.player.fxplayer;

/**
 * Messages that a native player or pusher sends up: what, two arguments and an optional payload.
 */
public interface PlayerMsgCallback {

    void onPlayerMsgCallback(int what, int arg1, int arg2, byte[] obj);
}
