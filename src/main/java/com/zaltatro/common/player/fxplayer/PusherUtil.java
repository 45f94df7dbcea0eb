package com.zaltatro.common.player.fxplayer;

import com.zaltatro.common.player.fxplayer.pusher.LiveReportParam;

/**
 * Java side of the pusher's process-wide native helpers: the stream quality report, the uuid of a
 * live session and the native clock. Every call loads the player libraries first; when they
 * cannot be loaded the report calls do nothing.
 */
public class PusherUtil {

    private static native void JNI_startReport(String name, Object reportParam);

    private static native void JNI_stopReport(boolean isFinal);

    private static native void JNI_setPkState(boolean inPk, String pkId);

    private static native void JNI_setStreamState(boolean streaming);

    private static native long JNI_getCTime();

    private static native String JNI_generateUuid(long seedA, long seedB);

    public static void startReport(String name, LiveReportParam reportParam) {
        if (FxLibraryLoader.loadLibrary()) {
            JNI_startReport(name, reportParam);
        }
    }

    public static void stopReport(boolean isFinal) {
        if (FxLibraryLoader.loadLibrary()) {
            JNI_stopReport(isFinal);
        }
    }

    public static void setPkState(boolean inPk, String pkId) {
        if (FxLibraryLoader.loadLibrary()) {
            JNI_setPkState(inPk, pkId);
        }
    }

    public static void setStreamState(boolean streaming) {
        if (FxLibraryLoader.loadLibrary()) {
            JNI_setStreamState(streaming);
        }
    }

    /**
     * @return the native clock in milliseconds, or the system clock when the libraries are not loaded
     */
    public static long getCTime() {
        if (FxLibraryLoader.loadLibrary()) {
            return JNI_getCTime();
        }
        return System.currentTimeMillis();
    }

    /**
     * @return the session uuid built by the native side from the two seeds (a decimal number), or
     * null when the libraries are not loaded
     */
    public static String generateUuid(long seedA, long seedB) {
        if (FxLibraryLoader.loadLibrary()) {
            return JNI_generateUuid(seedA, seedB);
        }
        return null;
    }
}
