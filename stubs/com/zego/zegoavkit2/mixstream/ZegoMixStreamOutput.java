// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamOutput {
    public boolean isUrl;
    public String target;
}
