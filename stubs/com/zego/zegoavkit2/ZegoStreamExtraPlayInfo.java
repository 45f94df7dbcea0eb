// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoStreamExtraPlayInfo).
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public String params;
    public String[] rtmpUrls;
    public String[] flvUrls;
    public boolean shouldSwitchServer;
}
