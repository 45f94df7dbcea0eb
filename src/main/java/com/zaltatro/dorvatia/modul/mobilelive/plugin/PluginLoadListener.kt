/*
 * Per-plugin events that loaders send to LivePluginManager's tracker: cache check, download
 * success and load success.
 */
package com.zaltatro.dorvatia.modul.mobilelive.plugin

import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin

/**
 * 插件安装回调
 */
interface PluginLoadListener {

    fun onDownloadSuccess(plugin : FxDynamicPlugin)

    fun onCacheChecked(plugin: FxDynamicPlugin, hit: Boolean)

    fun onLoadSuccess(plugin : FxDynamicPlugin)
}
