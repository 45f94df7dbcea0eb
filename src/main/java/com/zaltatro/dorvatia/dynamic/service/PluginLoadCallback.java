/*
 * PluginServiceImpl calls onLoaded only after a successful load.
 */
package com.zaltatro.dorvatia.dynamic.service;

/**
 * @desc 插件加载完成回调
 */

public interface PluginLoadCallback {
    void onLoaded();
}
