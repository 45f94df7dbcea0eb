/*
 * Receives checkPlugin's answer; true means the plugin should be downloaded.
 */
package com.zaltatro.dorvatia.dynamic.service;

public interface PluginCheckCallback {
    void onCheckResult(boolean needDownload);
}
