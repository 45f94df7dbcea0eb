/*
 * Sends plugin install outcomes to APM metrics and statistics events on behalf of
 * LivePluginManager's tracker. onLoadStart must run first in each attempt. It resets the two
 * once-only flags, so each failure kind is reported at most once per attempt, and it starts the
 * load-time timer that reportLoadSuccess later closes. Error maps are flattened into
 * plugin-name-plus-code and plugin-name-plus-message strings joined by underscores.
 */
package com.zaltatro.dorvatia.modul.mobilelive.plugin

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.loader.PluginSoLoader
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin

/**
 * 插件安装结果上报
 */
internal object PluginReporter {

    /**
     * Both flags are reset by onLoadStart and block repeat failure reports within one attempt.
     */
    private var downloadReported = false
    private var loadFailReported = false

    fun onLoadStart(isBuildPlugin: Boolean) {
        downloadReported = false
        loadFailReported = false
        // Build runs are not timed, and a timer that is already running keeps its earlier start.
        if (!isBuildPlugin && !ApmDataEnum.APM_LIVE_PLUGIN_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_LIVE_PLUGIN_LOAD_TIME.startTimeConsuming()
        }
    }

    fun reportDownloadRate(isBuildPlugin: Boolean) {
        // Records a successful download sample; state_1 is 1 for build runs and 0 otherwise.
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.startRate(true)
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.addParams("state_1", if (isBuildPlugin) "1" else "0")
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.end()
    }

    fun reportDownloadFailure(isBuildPlugin: Boolean, errorMsg: Map<FxDynamicPlugin, DynamicError>) {
        if (downloadReported) return
        downloadReported = true
        // An empty error map sends "other" for both the codes and the messages.
        val realtime1 = if (errorMsg.isEmpty()) "other" else buildErrorCodes(errorMsg, "_")
        val realtime2 = if (errorMsg.isEmpty()) "other" else buildErrorMessages(errorMsg, "_")
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.startRate(false)
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.addParams("state_1", if (isBuildPlugin) "1" else "0")
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.addParams("realtime1", realtime1)
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.addParams("realtime2", realtime2)
        ApmDataEnum.APM_LIVE_PLUGIN_DOWNLOAD_RATE.end()
    }

    fun reportLoadSuccess(isBuildPlugin: Boolean, hitCache: Boolean) {
        // The timer is closed only if running, so build runs, which never start it, send only the
        // statistics event.
        if (ApmDataEnum.APM_LIVE_PLUGIN_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_LIVE_PLUGIN_LOAD_TIME.addParams("state_1", if (isBuildPlugin) "1" else "0")
            ApmDataEnum.APM_LIVE_PLUGIN_LOAD_TIME.addParams("state_2", if (hitCache) "1" else "0")
            ApmDataEnum.APM_LIVE_PLUGIN_LOAD_TIME.end()
        }
        val networkType = DisplayUtils.getNetworkType().toString()
        StatisticsEvents.onEvent(
                ApplicationController.getContext(),
                "fx_plugin_load_suc",
                networkType,
                if (isBuildPlugin) "1" else "0",
                if (hitCache) "1" else "0"
        )
    }

    fun reportLoadFailure(isBuildPlugin: Boolean, hitCache: Boolean, errorMsg: Map<FxDynamicPlugin, DynamicError>) {
        if (loadFailReported) return
        loadFailReported = true
        // An empty error map sends "other" for both fields, as in reportDownloadFailure.
        val realtime1 = if (errorMsg.isEmpty()) "other" else buildErrorCodes(errorMsg, "_")
        val realtime2 = if (errorMsg.isEmpty()) "other" else buildErrorMessages(errorMsg, "_")
        ApmDataEnum.APM_LIVE_PLUGIN_LOAD_RATE.startRate(false)
        ApmDataEnum.APM_LIVE_PLUGIN_LOAD_RATE.addParams("state_1", if (isBuildPlugin) "1" else "0")
        ApmDataEnum.APM_LIVE_PLUGIN_LOAD_RATE.addParams("state_2", if (hitCache) "1" else "0")
        ApmDataEnum.APM_LIVE_PLUGIN_LOAD_RATE.addParams("realtime1", realtime1)
        ApmDataEnum.APM_LIVE_PLUGIN_LOAD_RATE.addParams("realtime2", realtime2)
        ApmDataEnum.APM_LIVE_PLUGIN_LOAD_RATE.end()
        val networkType = DisplayUtils.getNetworkType().toString()
        StatisticsEvents.onEvent(
                ApplicationController.getContext(),
                "fx_plugin_load_fail",
                networkType,
                if (isBuildPlugin) "1" else "0",
                if (hitCache) "1" else "0"
        )
    }

    fun reportPreparePage() {
        // Runs the prepare-page event on TaskExecutor instead of the caller's thread.
        TaskExecutor.execute(PreparePageTask)
    }

    /**
     * Each plugin name is followed by its code and then the interval, and the final interval is
     * removed. For plugins A and B with codes 3 and 7 the result is A3_B7, in map iteration order.
     */
    private fun buildErrorCodes(map: Map<FxDynamicPlugin, DynamicError>, interval: String): String {
        val sb = StringBuilder()
        map.map {
            sb.append(it.key.pluginName)
            sb.append(it.value.code)
            sb.append(interval)
        }
        return sb.removeSuffix(interval).toString()
    }

    /**
     * Same layout using messages: A and B with messages x and y give Ax_By.
     */
    private fun buildErrorMessages(map: Map<FxDynamicPlugin, DynamicError>, interval: String): String {
        val sb = StringBuilder()
        map.map {
            sb.append(it.key.pluginName)
            sb.append(it.value.message)
            sb.append(interval)
        }
        return sb.removeSuffix(interval).toString()
    }

    /**
     * 进入准备页关键打点
     */
    private object PreparePageTask : Runnable {
        /**
         * Sends the network type, 1 if LivePluginManager is at state 4, and 1 if PluginSoLoader
         * reports all native libraries present.
         */
        override fun run() {
            StatisticsEvents.onEvent(
                    ApplicationController.getContext(),
                    "fx_plugin_live_prepare_page_show",
                    DisplayUtils.getNetworkType().toString(),
                    if (LivePluginManager.isInstalled()) "1" else "0",
                    if (PluginSoLoader.areAllSoPresent()) "1" else "0"
            )
        }
    }
}
