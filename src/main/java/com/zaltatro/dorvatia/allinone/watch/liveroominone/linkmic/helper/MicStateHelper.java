package com.zaltatro.dorvatia.allinone.watch.liveroominone.linkmic.helper;

/**
 * Process-wide state of the viewer's own microphone and camera while linked to the room.
 */
public class MicStateHelper {
    private static volatile boolean micOn;
    private static volatile boolean cameraOn;

    private MicStateHelper() {
    }

    public static boolean isMicOn() {
        return micOn;
    }

    public static void setMicOn(boolean on) {
        micOn = on;
    }

    public static boolean isCameraOn() {
        return cameraOn;
    }

    public static void setCameraOn(boolean on) {
        cameraOn = on;
    }

    /**
     * True while the viewer sends sound or picture of their own.
     */
    public static boolean isEnabled() {
        return micOn || cameraOn;
    }
}
