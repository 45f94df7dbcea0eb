package com.zaltatro.dorvatia.mic;

import com.zaltatro.common.player.fxplayer.FxLibraryLoader;
import com.zaltatro.common.player.fxplayer.PusherUtil;
import com.zaltatro.common.player.fxplayer.pusher.LiveReportParam;

/**
 * Reporting side of the mic module: the stream quality report and its heartbeats go through the
 * player's native reporter (PusherUtil); the key decryption of the mic SDKs is native too. Every
 * call loads the player libraries first; when they are missing, nothing is reported and no key is
 * decrypted (zegoDecrypt answers null).
 */
public class MicPusherUtil {

    /** Heartbeat results that the native reporter posts back. */
    public interface HeartbeatCallback {
        void onHeartbeatCallback(String flowId, int appid, int hbType, int code, byte[] extraInfo);
    }

    private static volatile HeartbeatCallback sHeartbeatCallback;

    private static native byte[] JNI_zegoDecrypt(byte[] data);

    /** Loads the native reporter; later calls do nothing when it is missing. */
    public static boolean native_setup() {
        return FxLibraryLoader.loadLibrary();
    }

    public static void setHeartbeatCallback(HeartbeatCallback callback) {
        sHeartbeatCallback = callback;
    }

    /** Called by the native reporter for each heartbeat answer. */
    public static void postHeartbeatFromNative(String flowId, int appid, int hbType, int code, byte[] extraInfo) {
        HeartbeatCallback callback = sHeartbeatCallback;
        if (callback != null) {
            callback.onHeartbeatCallback(flowId, appid, hbType, code, extraInfo);
        }
    }

    /** heartbeatConfig is the server's heartbeat config; reporting runs under that name. */
    public static void startReport(String heartbeatConfig, LiveReportParam info) {
        PusherUtil.startReport(heartbeatConfig, info);
    }

    public static void stopReport(boolean isFinal) {
        PusherUtil.stopReport(isFinal);
    }

    public static void setPkState(boolean inPk, String pkParam) {
        PusherUtil.setPkState(inPk, pkParam);
    }

    /** streaming true with the heartbeat config of the mixed stream; false when it ends. */
    public static void setStreamState(boolean streaming, String heartbeatConfig) {
        PusherUtil.setStreamState(streaming);
    }

    /** Decrypts a key the server sent encrypted; null when the native library is missing. */
    public static byte[] zegoDecrypt(byte[] data) {
        if (data == null || !FxLibraryLoader.loadLibrary()) {
            return null;
        }
        return JNI_zegoDecrypt(data);
    }
}
