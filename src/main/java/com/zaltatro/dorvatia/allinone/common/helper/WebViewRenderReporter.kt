/*
 * Reports one APM_WEB_VIEW_RENDER_PROCESS_GONE event per call, carrying the process kind, the
 * 64-bit flag, whether the render process crashed, the url and the reason. The two process values
 * are computed once on first use and then reused.
 */
package com.zaltatro.dorvatia.allinone.common.helper

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.AppRouter
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability

/**
 * WebView 渲染进程崩溃上报助手
 *
 * 统一管理 APM_WEB_VIEW_RENDER_PROCESS_GONE 事件的上报逻辑。
 *
 */
object WebViewRenderReporter {

    fun reportRenderProcessGone(
        url: String?,
        reason: String?,
        didCrash: Boolean
    ) {
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.startTimeConsuming()
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.addParams("realtime1", processType)
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.addParams("realtime2", is64)
        // "1" marks a crash, "2" any other exit.
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.addParams("realtime3", if (didCrash) "1" else "2")
        // A null url or reason is sent as an empty string.
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.addParams("para", url ?: "")
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.addParams("para1", reason ?: "")
        ApmDataEnum.APM_WEB_VIEW_RENDER_PROCESS_GONE.end()
    }

    private val is64 by lazy {
        if (AppRouter.is64Bit()) "1" else "0"
    }

    /**
     * The host-app check comes first, so a process matching both reports "1"; matching neither
     * gives "3".
     */
    private val processType by lazy {
        when {
            IpcAvailability.isHostAppProcess() -> "1"
            IpcAvailability.isStandaloneAppProcess() -> "2"
            else -> "3"
        }
    }
}
