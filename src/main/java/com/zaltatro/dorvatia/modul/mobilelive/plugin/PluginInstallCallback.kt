/*
 * Receives install outcomes from LivePluginManager: the combined cache result, then progress 100
 * and completion on success, or per-plugin errors and load results on failure.
 */
package com.zaltatro.dorvatia.modul.mobilelive.plugin

import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin

import java.util.HashMap

/**
 * 插件安装回调
 */
interface PluginInstallCallback {

    fun onCacheResult(hit: Boolean)

    fun onInstallProgress(progress : Int)

    fun onInstallComplete()

    fun onInstallFailed(
            error: HashMap<FxDynamicPlugin, DynamicError>, 
            plugins: HashMap<FxDynamicPlugin, Boolean>?
    )
}
