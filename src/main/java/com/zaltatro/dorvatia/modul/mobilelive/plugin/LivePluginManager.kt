/*
 * Coordinates installing the three plugins in plugins and passes the outcome to registered
 * PluginInstallCallback objects. startInstall registers the caller's callback, creates a fresh
 * PluginLoadTracker and drives each plugin's loader, which reports cache, download and load events
 * to that tracker. Once every plugin has reported a stage, the tracker moves the shared state,
 * notifies callbacks and forwards results to PluginReporter. The state integer, the once-only
 * flags and the callback list live on this singleton and outlast each install attempt.
 * initLibsLoader routes the recorder's native-library and asset lookups through PluginSoLoader and
 * FAPluginAssets.
 */
package com.zaltatro.dorvatia.modul.mobilelive.plugin

import android.app.Activity
import android.widget.Toast

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init.LiveRecorderLibsLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautySdkAgent
import com.zaltatro.dorvatia.dynamic.bytesdk.ByteSdkChecker
import com.zaltatro.dorvatia.dynamic.fluttersdk.FlutterSdkAgent
import com.zaltatro.dorvatia.dynamic.loader.FAPluginAssets
import com.zaltatro.dorvatia.dynamic.loader.PluginSoLoader
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin
import com.zaltatro.dorvatia.plugin.traffic.FxPluginTrafficConfig
import com.zaltatro.dorvatia.plugin.traffic.TrafficManager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 主播端插件安装控制器
 */
internal object LivePluginManager {

    /**
     * Its size is the count each tracker map must reach before a stage counts as finished, so
     * every entry here needs a loader that reports it.
     */
    val plugins = arrayOf(
            FxDynamicPlugin.BEAUTYSDK,
            FxDynamicPlugin.BYTESDK,
            FxDynamicPlugin.FLUTTERSDK
    )

    /**
     * Copy-on-write, so a callback may remove itself or the list may be cleared while a forEach
     * over it is running.
     */
    private val callbacks = CopyOnWriteArrayList<PluginInstallCallback>()

    /**
     * Starts at -1; startTraffic acts only from -1 or 5, and isInstalled is true only at 4.
     */
    private var state = -1
    /**
     * Set by the first full load success, so reportLoadSuccess runs at most once per process.
     */
    private var installDone = false
    /**
     * Limits reportDownloadRate to one call per process, made only after a cache miss.
     */
    private var cacheChecked = false
    /**
     * Holds the isBuildPlugin flag of the latest startInstall; trackers read it when reporting and
     * to decide whether to drop callbacks after the download stage.
     */
    private var buildPending = false

    fun getState() = state

    fun setState(state: Int) {
        this.state = state
        if (AppLog.isLoggable()) {
            AppLog.info("MobileLivePluginManager", "live plugin state=$state")
        }
    }

    fun isInstalled() = getState() == 4

    private fun countPlugins() = plugins.size

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun removeCallback(callback: PluginInstallCallback) {
        callbacks.remove(callback)
    }

    /**
     * Moves to 0 before requesting the token, so repeated calls do nothing until the state returns
     * to -1 or 5.
     */
    fun startTraffic() {
        if (state == -1 || state == 5) {
            setState(0)
            TrafficManager.requestTrafficToken(FxPluginTrafficConfig.LIVE)
        }
    }

    /**
     * 尝试预初始化所有插件
     */
    fun preInitAllPlugins() {
        // With pre-download disabled, nothing starts and the state is left unchanged.
        if (FAConstant.isDisablePluginPreDownload()) {
            if (AppLog.isLoggable()) {
                AppLog.info("MobileLivePluginManager", "preInitAllPlugin isDisablePluginPreDownload=true")
            }
            return
        }
        // Build mode with no callback: when all downloads finish, every registered callback is
        // cleared, including ones added by other callers.
        startInstall(null, true)
    }

    /**
     * 安装所有插件，结果通过回调通知
     */
    fun installWithCallback(outInstallCallback: PluginInstallCallback?) {
        // Non-build mode, so the given callback stays registered until the load stage completes or
        // fails.
        startInstall(outInstallCallback, false)
    }

    /**
     * Returns false and finishes the activity only when the stop-on-failure switch is on, an
     * activity is given and the state is not 4. It logs an event with the state, shows a toast and
     * retries installing without a callback. Otherwise it returns true, including for a null
     * activity.
     */
    fun checkPluginLoaded(activity: Activity?): Boolean {
        if (FAConstant.isStopEnterWhenPluginFail() && activity != null) {
            val state = getState()
            if (state != 4) {
                StatisticsEvents.onEvent(
                        activity,
                        "fx_mobile_live_plugin_fail",
                        state.toString(),
                        activity.javaClass.name
                )
                Toast.makeText(activity, "未加载插件", Toast.LENGTH_LONG).show()
                installWithCallback(null)
                activity.finish()
                return false
            }
        }
        return true
    }

    private fun startInstall(outInstallCallback: PluginInstallCallback?, isBuildPlugin: Boolean) {
        // The kill switch reports a failure for BEAUTYSDK only and returns without touching the
        // state or the callback list.
        if (FAConstant.isDisableMobileLivePlugin()) {
            outInstallCallback?.onInstallFailed(hashMapOf(FxDynamicPlugin.BEAUTYSDK to DynamicError(100, "")), null)
            return
        }
        // Already installed: answer the caller at once with a cache hit and completion, without
        // registering it.
        if (getState() == 4) {
            outInstallCallback?.apply {
                onCacheResult(true)
                onInstallComplete()
            }
            return
        }
        // Registered callbacks hear the tracker's stage results and stay in the list until the
        // tracker clears it.
        if (outInstallCallback != null) {
            callbacks.add(outInstallCallback)
        }
        if (AppLog.isLoggable()) {
            AppLog.info("MobileLivePluginManager", "isBuildPlugin=false")
        }
        // Shared with any tracker that is still reporting, which reads the latest value.
        buildPending = isBuildPlugin
        // Resets the reporter's once-only flags and, for non-build runs, starts the load-time
        // timer.
        PluginReporter.onLoadStart(buildPending)
        // A new tracker for each call, so its maps count only this attempt's events.
        val listener = createLoadListener()
        loadBeautySdk(listener, true, isBuildPlugin)
        loadByteSdk(listener, isBuildPlugin)
        loadFlutterSdk(listener, isBuildPlugin)
    }

    private fun createLoadListener(): PluginLoadListener {
        return PluginLoadTracker()
    }

    /**
     * Reports BEAUTYSDK as cached, downloaded and loaded straight away; the class-presence check
     * only affects the log line.
     */
    private fun loadBeautySdk(listener: PluginLoadListener, enableCheckForceInstall: Boolean, isBuildPlugin: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.info("MobileLivePluginManager", "load local sdk BEAUTYSDK check=${BeautySdkAgent.isSdkClassPresent()}")
        }
        listener.onCacheChecked(FxDynamicPlugin.BEAUTYSDK, true)
        listener.onDownloadSuccess(FxDynamicPlugin.BEAUTYSDK)
        listener.onLoadSuccess(FxDynamicPlugin.BEAUTYSDK)
    }

    /**
     * Same immediate cache, download and load reports for BYTESDK.
     */
    private fun loadByteSdk(listener: PluginLoadListener, isBuildPlugin: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.info("MobileLivePluginManager", "load local sdk Byte check=${ByteSdkChecker.isByteSdkPresent()}")
        }
        listener.onCacheChecked(FxDynamicPlugin.BYTESDK, true)
        listener.onDownloadSuccess(FxDynamicPlugin.BYTESDK)
        listener.onLoadSuccess(FxDynamicPlugin.BYTESDK)
    }

    private fun loadFlutterSdk(listener: PluginLoadListener, isBuildPlugin: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.info("MobileLivePluginManager", "load local sdk flutter check=${FlutterSdkAgent.isSdkClassPresent()}")
        }
        // If this throws UnsatisfiedLinkError, the error propagates out of startInstall and
        // FLUTTERSDK's events never reach the tracker.
        System.loadLibrary("flutter")
        listener.onCacheChecked(FxDynamicPlugin.FLUTTERSDK, true)
        listener.onDownloadSuccess(FxDynamicPlugin.FLUTTERSDK)
        listener.onLoadSuccess(FxDynamicPlugin.FLUTTERSDK)
    }

    fun initLibsLoader() {
        // Routes the recorder loader's library and asset lookups through the two classes below.
        LiveRecorderLibsLoader.getInstance().setCustomLoader(SoLoadCallback())
        LiveRecorderLibsLoader.getInstance().setFilePathProvider(AssetPathProvider())
    }

    /**
     * SO 加载回调
     */
    private class SoLoadCallback : LiveRecorderLibsLoader.Loader {

        override fun onLoad(soName: String?): Boolean {
            // A null name fails without trying to load anything.
            if (soName == null) return false

            val loadSuccess = PluginSoLoader.loadLibrary(soName)
            // A failed load is logged with the library name and the calling thread's id; the
            // result is returned unchanged.
            if (!loadSuccess) {
                StatisticsEvents.onEvent(
                        ApplicationController.getContext(),
                        "fx_plugin_load_so_fail",
                        soName,
                        Thread.currentThread().id.toString()
                )
            }
            return loadSuccess
        }
    }

    /**
     * 资源加载回调
     */
    private class AssetPathProvider : LiveRecorderLibsLoader.AssetProvider {

        override fun readAssetPath(name: String?): String? {
            // Forwards the name, null included, to FAPluginAssets.
            return FAPluginAssets.getPathByName(name)
        }
    }

    /**
     * 插件加载追踪
     */
    private class PluginLoadTracker : PluginLoadListener {

        // 插件实例加载状态哈希表
        private val states = hashMapOf<FxDynamicPlugin, Int>()
        // 插件实例缓存哈希表
        private val cacheResults = hashMapOf<FxDynamicPlugin, Boolean>()
        // 插件实例下载哈希表
        private val downloadResults = hashMapOf<FxDynamicPlugin, Boolean>()
        // 插件实例加载哈希表
        private val loadResults = hashMapOf<FxDynamicPlugin, Boolean>()
        // 插件实例下载错误哈希表
        private val errors = hashMapOf<FxDynamicPlugin, DynamicError>()
        // 缓存命中
        private var cacheHit = false

        /**
         * Maps are keyed by plugin, so a repeated report overwrites instead of counting twice.
         * When all plugins have reported, cacheHit is true only if every one hit; for example
         * true, true, false gives false. Callbacks receive that value. A single miss sets state 1
         * at once, before the others report.
         */
        override fun onCacheChecked(plugin: FxDynamicPlugin, hit: Boolean) {
            cacheResults[plugin] = hit
            if (cacheResults.size == countPlugins()) {
                cacheHit = cacheResults.values.all { it }
                callbacks.forEach { it.onCacheResult(cacheHit) }
                if (AppLog.isLoggable()) {
                    AppLog.info("MobileLivePluginManager", "checkCache hitCacheTemp=$cacheHit, pluginsMapOfCache=${cacheResults.toString()}")
                }
            }
            if (!hit) {
                setState(1)
            }
        }

        /**
         * When every plugin is marked, an all-true map sets state 2, otherwise state 5 plus a
         * failure report carrying errors.
         */
        override fun onDownloadSuccess(plugin: FxDynamicPlugin) {
            if (AppLog.isLoggable()) {
                AppLog.info("MobileLivePluginManager", "downloadSuccess fxDynamicPlugin=${plugin.pluginName}")
            }
            downloadResults[plugin] = true
            if (downloadResults.size == countPlugins()) {
                val isDownloadComplete = downloadResults.values.all { it }
                if (AppLog.isLoggable()) {
                    AppLog.info("MobileLivePluginManager", "downloadSuccess isDownloadComplete=$isDownloadComplete")
                }
                if (isDownloadComplete) {
                    // cacheChecked lives on the manager, so the download rate is reported once per
                    // process and never after a run in which every plugin hit the cache.
                    if (!cacheHit && !cacheChecked) {
                        cacheChecked = true
                        PluginReporter.reportDownloadRate(buildPending)
                    }
                    setState(2)
                } else {
                    setState(5)
                    PluginReporter.reportDownloadFailure(buildPending, errors)
                }
                // Build runs drop all registered callbacks here, so those callbacks never hear the
                // load-stage result.
                if (buildPending) {
                    clearCallbacks()
                }
            }
        }

        /**
         * When every plugin has reported, an all-true map sends progress 100 and completion to
         * each callback, then sets state 4; otherwise callbacks get the errors and the load map,
         * and the state becomes 5. Callbacks run before setState, so isInstalled is still false
         * inside onInstallComplete. The list is cleared either way, so each registration is
         * notified once.
         */
        override fun onLoadSuccess(plugin: FxDynamicPlugin) {
            if (AppLog.isLoggable()) {
                AppLog.info("MobileLivePluginManager", "load Success fxDynamicPlugin=${plugin.pluginName}")
            }
            loadResults[plugin] = true
            if (loadResults.size == countPlugins()) {
                val isInstallAllPluginComplete = loadResults.values.all { it }
                if (AppLog.isLoggable()) {
                    AppLog.info("MobileLivePluginManager", "complete isInstallAllPluginComplete=$isInstallAllPluginComplete, error=${errors.toString()}")
                }
                if (isInstallAllPluginComplete) {
                    callbacks.forEach {
                        it.onInstallProgress(100)
                        it.onInstallComplete()
                    }
                    setState(4)
                    if (!installDone) {
                        installDone = true
                        PluginReporter.reportLoadSuccess(buildPending, cacheHit)
                    }
                } else {
                    callbacks.forEach {
                        it.onInstallFailed(errors, loadResults)
                    }
                    setState(5)
                    PluginReporter.reportLoadFailure(buildPending, cacheHit, errors)
                }
                clearCallbacks()
            }
        }
    }
}
