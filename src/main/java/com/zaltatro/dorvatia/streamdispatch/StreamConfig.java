package com.zaltatro.dorvatia.streamdispatch;

public class StreamConfig {
    public String imei;
    public long userId;
    public String appVersion;
    public int platId = 1;
    public int freeType = 0;
    public String streamTypes = "1-2-5-7-8";

    public StreamConfig(String imei, long userId, String appVersion, int freeType, int platId) {
        this.imei = imei;
        this.userId = userId;
        this.appVersion = appVersion;
        this.freeType = freeType;
        this.platId = platId;
    }
}
