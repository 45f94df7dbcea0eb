package com.zaltatro.common.player.fxplayer.hardware;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Whether the device has a hardware codec for a video type, and the largest picture it takes.
 * Software codecs (Android's own "OMX.google." and "c2.android.") do not count.
 */
public class HardwareSupportCheck {

    private static boolean isSoftware(MediaCodecInfo info) {
        String name = info.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains(".sw.");
    }

    private static MediaCodecInfo findHardwareCodec(String mime, boolean encoder) {
        if (mime == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder || isSoftware(info)) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (mime.equalsIgnoreCase(type)) {
                        return info;
                    }
                }
            }
        } catch (RuntimeException e) {
            // a broken codec list counts as no hardware codec
        }
        return null;
    }

    /** Whether there is a hardware encoder (encoder true) or decoder of the type. */
    public static boolean isSupport(String mime, boolean encoder) {
        return findHardwareCodec(mime, encoder) != null;
    }

    /** The widest picture of the hardware decoder (decoder true) or encoder; 0 without one. */
    public static int getSupportWidth(boolean decoder, String mime) {
        MediaCodecInfo.VideoCapabilities caps = videoCapabilities(decoder, mime);
        return caps != null ? caps.getSupportedWidths().getUpper() : 0;
    }

    /** The tallest picture of the hardware decoder (decoder true) or encoder; 0 without one. */
    public static int getSupportHeight(boolean decoder, String mime) {
        MediaCodecInfo.VideoCapabilities caps = videoCapabilities(decoder, mime);
        return caps != null ? caps.getSupportedHeights().getUpper() : 0;
    }

    private static MediaCodecInfo.VideoCapabilities videoCapabilities(boolean decoder, String mime) {
        MediaCodecInfo info = findHardwareCodec(mime, !decoder);
        if (info == null) {
            return null;
        }
        try {
            return info.getCapabilitiesForType(mime).getVideoCapabilities();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
