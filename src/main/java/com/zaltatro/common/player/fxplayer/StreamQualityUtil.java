package com.zaltatro.common.player.fxplayer;

/**
 * Stream quality report helpers shared by the player config and the stream dispatcher.
 */
public class StreamQualityUtil {

    /**
     * Version of the link info format ("kugouId", "imei", "brand", ...) this client sends with the
     * stream quality request; raised when the fields change.
     */
    private static final int PROTOCAL_VER = 1;

    private StreamQualityUtil() {
    }

    public static int getProtocalVer() {
        return PROTOCAL_VER;
    }
}
