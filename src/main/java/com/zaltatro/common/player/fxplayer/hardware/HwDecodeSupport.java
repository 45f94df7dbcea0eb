package com.zaltatro.common.player.fxplayer.hardware;

/**
 * Whether the players may decode with the device's hardware decoder.
 */
public class HwDecodeSupport {

    private static final String MIME_H264 = "video/avc";

    private static volatile Boolean sH264Decoder;

    /** True when the device has a hardware H.264 decoder (looked up once). */
    public static boolean canUseHwH264Decoder() {
        Boolean support = sH264Decoder;
        if (support == null) {
            support = HardwareSupportCheck.isSupport(MIME_H264, false);
            sH264Decoder = support;
        }
        return support;
    }
}
