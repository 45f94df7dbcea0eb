/*
 * Holds one stream address response: the stream URL and a URL list, status and error fields, media
 * settings such as bitrate, size, fps and duration, live mode and style, and the network result
 * used for reporting. Most fields are private behind plain accessors, while status, error and
 * errcode are public and read directly by PlayerLinkState. The two derived checks are isSuccess
 * and isLive.
 */
package com.zaltatro.android.kuqun.player.bean;

import com.zaltatro.common.apm.auto.net.ApmNetResult;

import java.util.List;

public class RtmpInfo {
    private String streamUrl;
    public int status;
    public String error;
    public int errcode;
    private long timestamp;
    private List<String> urls;
    /**
     * Stays 0 until setBitrate is called.
     */
    private int bitrate = 0;
    private int width;
    private int height;
    private long duration;
    private int liveMode;
    private int liveStyle;
    private int fps;
    private long expireTime;
    private int latency;
    private ApmNetResult netInfo;
    private int quality;
    /** A mode-3 (multi-seat) room's extra value from the address response. */
    private int extraValue;
    /** The room's live state JSON from the address response (live_mode, play_mode, seats, manage_link). */
    private String liveInfo;

    public RtmpInfo() {
    }

    public int getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * Only status 1 counts as success; PlayerLinkState.isAvailable depends on this check.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    @Override
    public String toString() {
        // Leaves out the stream URL, media settings, net result and the extra value and live info.
        return "RTMPInfo{status=" + status + "liveMode=" + liveMode + "liveStyle=" + liveStyle + ", error='" + error + "', errcode=" + errcode + ", timestamp=" + timestamp + ", urls=" + urls + "}";
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setNetInfo(ApmNetResult netInfo) {
        this.netInfo = netInfo;
    }

    /**
     * May be null; PlayerLinkState.getReportParams checks for null and for hasError before reading
     * it.
     */
    public ApmNetResult getNetInfo() {
        return netInfo;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getLiveStyle() {
        return liveStyle;
    }

    public void setLiveStyle(int liveStyle) {
        this.liveStyle = liveStyle;
    }

    public String getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(String liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Any positive liveMode counts as live; 0 or a negative value does not.
     */
    public boolean isLive() {
        return liveMode > 0;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
