package com.zaltatro.dorvatia.allinone.common.player;

/**
 * 拉流配置: buffering of the pulled stream, in seconds, as PlayerConfigManager reads it from the
 * remote config.
 */
public class PullStreamConfig {
    /** Buffer filled before playback starts. */
    public float prepareCacheSec;
    /** Buffer filled again after a stall. */
    public float stuckCacheSec;
}
