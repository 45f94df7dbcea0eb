/*
 * Holds the settings and running state for pulling one stream as public fields with no methods, so
 * callers read and change it directly. Besides playback options such as URL, buffer limits,
 * hardware decoding, mute and low-latency mode, it carries per-attempt state: reconnect count,
 * last error code, last frame time, and the pause and reconnect flags. It also holds the result
 * listener, the preload entries and the proxy settings. Most numbers start at 0. deadlineMillis
 * and protocol start at -1, timeoutMs at 60000 ms, and the buffer window at 150–300 ms.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamProtocal;

/**
 * 流需要设置的播放参数
 *
 */

public class FAStreamConfig {

    /** 播放地址 */
    public String streamUrl = null;

    /** 拉流成功的时间戳，毫秒时间戳 */
    public long startTimeMillis = 0;

    /**
     * 重新连接尝试的时间记录，毫秒时间戳
     */
    public long retryIntervalMillis = 0;

    /** 网络类型 */
    public int networkType = 0;

    /** cdn索引 */
    public int cdnIndex;

    /** 是否直接播放音频流 */
    public boolean enableAudioOnly = false;

    /** debug log */
    public boolean enableDebugLog = false;

    /** 是否开启自动重连 */
    public boolean enableAutoReconnect = true;

    /** 是否开启硬解 */
    public boolean enableHardwareDecode = false;

    /** 是否使用低延时模式 */
    public boolean enableLowLatency = false;

    /** 缓冲区大小 */
    public int maxBufferSec = 0;

    /** 静音 */
    public boolean enableMute = false;

    /** 重试次数 */
    public int reconnectCount = 0;

    /** 历史错误码 */
    public int errorCode = 0;

    /** 秘钥 */
    public String token = null;

    /** key */
    public String roomKey = null;

    /** SessionID */
    public String sessionId = null;

    /** 码率 */
    public int bitrateLevel;

    /** 预加载参数列表 */
    public PreloadConfig[] preloadConfigs = null;

    /** 是否使用预加载 */
    public boolean isPreloaded = false;

    /** 存储URL */
    public String backupUrl;

    /** 拉流结果监听器 */
    public StreamPullListener listener = null;

    /** 最后一次获得流的时间记录 */
    public long lastFrameTimeMillis = 0;

    /** 最大的PING重试次数 */
    public int maxPingRetry = 2;

    /** 最小的Buffer限制 */
    public int minBufferMs = 150;

    /** 最大缓存时间 */
    public int maxBufferMs = 300;

    /** 是否P2P */
    public boolean enableP2P = false;

    /** 代理参数 */
    public ProxyConfig proxyConfig;

    /** 优先级 */
    public int priority = 0;

    /** 是否正在重连 */
    public boolean isReconnecting = false;

    /** 拉流是否暂停 */
    public boolean isPaused = false;

    /** 超时时间，默认60s */
    public int timeoutMs = 60 * 1000;

    /** 丢失的帧数 */
    public int lostFrameCount = 0;

    /** 最后期限时间戳，毫秒 */
    public long deadlineMillis = -1;

    /**
     * Starts at 1 rather than 0, so a config that never sets it still carries level 1.
     */
    public int qualityLevel = 1;

    /** 是否开启DNSCACHE */
    public boolean enableDnsCache = false;

    /** 拉流协议 */
    @StreamProtocal
    public int protocol = -1;

    /** 是否开启录制 */
    public boolean enableRecord = false;

}
