// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.networktime.ZegoNetworkTime): there is no network time service, so the time never synchronises and reads 0.
package com.zego.zegoavkit2.networktime;

public final class ZegoNetworkTime {
    private static IZegoNetworkTimeCallback sCallback;
    private static long sSynchronizedTimestamp;

    private ZegoNetworkTime() {
    }

    public static void setNetworkTimeCallback(IZegoNetworkTimeCallback callback) {
        sCallback = callback;
    }

    public static ZegoNetworkTimeInfo getNetworkTimeInfo() {
        ZegoNetworkTimeInfo info = new ZegoNetworkTimeInfo();
        info.timestamp = sSynchronizedTimestamp;
        return info;
    }
}
