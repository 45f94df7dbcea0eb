// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.audiodevice.ZegoExternalAudioDevice): external capture state; frames are taken only while capture runs.
package com.zego.zegoavkit2.audiodevice;

import com.zego.zegoavkit2.entities.ZegoAudioFrame;

public final class ZegoExternalAudioDevice {
    private static boolean sEnabled;
    private static boolean sCapturing;
    private static int sSourceType;
    private static int sChannelIndex;
    private static long sFramesReceived;

    private ZegoExternalAudioDevice() {
    }

    public static void enableExternalAudioDevice(boolean enable) {
        sEnabled = enable;
        if (!enable) {
            sCapturing = false;
        }
    }

    public static boolean setAudioSource(int channelIndex, int sourceType) {
        sChannelIndex = channelIndex;
        sSourceType = sourceType;
        return true;
    }

    public static int startCapture() {
        if (!sEnabled) {
            return -1;
        }
        sCapturing = true;
        return 0;
    }

    public static int stopCapture() {
        if (!sCapturing) {
            return -1;
        }
        sCapturing = false;
        return 0;
    }

    public static boolean onRecordAudioFrame(ZegoAudioFrame frame) {
        if (!sCapturing || frame == null || frame.buffer == null) {
            return false;
        }
        // Frames are only counted and then dropped; the SDK would send them on as captured audio.
        sFramesReceived++;
        return true;
    }
}
