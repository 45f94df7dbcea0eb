/*
 * Holds static live-room settings shared process-wide; only the server time is exposed, and it
 * reads as zero until something assigns it.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.SocketConstants;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;

public class LiveRoomConfig {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in int arithmetic before
     * widening.
     */
    private static long weekMillis = 7 * 24 * 60 * 60 * 1000;
    private static long serverTime;
    /**
     * 推流类型
     */
    @StreamLayout
    private static int streamLayout = 1;
    /**
     * 标志
     */
    private static int flag;
    /** 屏幕模式 */
    @SocketConstants.Screen
    private static int screenMode = -1;
    public static long getServerTime() {
        return serverTime;
    }
}
