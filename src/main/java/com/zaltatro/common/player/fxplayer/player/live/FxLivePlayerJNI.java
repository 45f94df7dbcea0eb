package com.zaltatro.common.player.fxplayer.player.live;

/**
 * Java side of the native live player library: process-wide init and the native log sink.
 */
public class FxLivePlayerJNI {

    /**
     * Receives the native log lines; tag and message are UTF-8 bytes.
     */
    public interface LogCallback {
        void onLogCallback(int level, byte[] tag, byte[] message);
    }

    private static volatile LogCallback sLogCallback;

    public static native void JNI_native_init(String logDir);

    public static void setLogCallback(LogCallback callback) {
        sLogCallback = callback;
    }

    /**
     * Not called from Java. Native code invokes it for every log line.
     */
    private static void onNativeLog(int level, byte[] tag, byte[] message) {
        LogCallback callback = sLogCallback;
        if (callback != null) {
            callback.onLogCallback(level, tag, message);
        }
    }
}
