// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoPublishStreamQuality).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public double vcapFps;
    public double vencFps;
    public double vnetFps;
    public double vkbps;
    public double acapFps;
    public double anetFps;
    public double akbps;
    public int rtt;
    public int pktLostRate;
    public int quality;
    public boolean isHardwareVenc;
    public int width;
    public int height;
    public double totalBytes;
    public double audioBytes;
    public double videoBytes;
}
