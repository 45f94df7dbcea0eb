package com.zaltatro.dorvatia.allinone.base.media.core;

import android.content.Context;

/**
 * The media engine's hold on the host: the config it reads its settings from and reports state
 * changes to. {@link #init} must run before the engine is used; calling it again replaces the
 * config.
 */
public class MediaCore {
    /** The host's settings for the media engine. */
    public interface Config {
        Context getContext();

        boolean isDebugMode();

        boolean isEnableDenoise();

        /** "width#height" of the capture. */
        String getResolution();

        boolean isEnableHw();

        void onStateChanged(int state, boolean baiduChange);

        long getIntervalMs();

        boolean isEnableBackground();

        boolean isEnableLowLatency();
    }

    private static volatile Config config;

    /** Takes the config; a null config is refused with an IllegalArgumentException. */
    public static void init(Config coreConfig) {
        if (coreConfig == null) {
            throw new IllegalArgumentException("config is null");
        }
        config = coreConfig;
    }
}
