package com.zaltatro.dorvatia.allinone.base.fastream.entity;

/**
 * 预加载参数: one preload setting of a stream, copied into the player's PreloadInfo by
 * ParamConverter.
 */
public class PreloadConfig {
    public int sid;
    public String domain;
    public int poolSize;
    public int bgTimeOut;
    public int liveTime;
    public int pingInterval;
    public int onOff;
}
