package com.zaltatro.dorvatia.allinone.common.player;

/**
 * 预加载信息: one preloaded connection setting handed to the player with PlayerParam (ParamConverter
 * copies it from the stream's PreloadConfig).
 */
public class PreloadInfo {
    public int sid;
    public String domain;
    public int poolsize;
    public int bgTimeOut;
    public int liveTime;
    public int pingInterval;
    public int onOff;
}
