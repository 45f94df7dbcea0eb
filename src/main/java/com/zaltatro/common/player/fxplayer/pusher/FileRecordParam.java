package com.zaltatro.common.player.fxplayer.pusher;

/**
 * Where and how the mixer writes the recorded microphone data (startRecordMicrophone). No caller
 * sets a field yet; the native side reads them by name.
 */
public class FileRecordParam {
}
