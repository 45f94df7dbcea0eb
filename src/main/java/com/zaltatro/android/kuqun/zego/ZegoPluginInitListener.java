package com.zaltatro.android.kuqun.zego;

/**
 * Told by ZegoPluginHelper whether the Zego plugin is ready. resultCode is 0 when it is, and 1 when
 * the plugin cannot be loaded.
 */
public interface ZegoPluginInitListener {
    void onResult(boolean pluginIsReady, int resultCode);
}
