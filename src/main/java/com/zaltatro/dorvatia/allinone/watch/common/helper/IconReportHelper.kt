/*
 * Implements ReportSender by forwarding icon clicks and icon exposures to StatisticsEvents.onEvent
 * under two fixed event names, with the caller's info string as the payload and the given context
 * as the event context.
 */
package com.zaltatro.dorvatia.allinone.watch.common.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender

class IconReportHelper : ReportSender {

    override fun reportEvent(ctx: Context, info: String) {
        ctx?.let {
            StatisticsEvents.onEvent(it, "fx_report_icon_click", info ?: "")
        }
    }

    override fun reportExposure(ctx: Context, info: String) {
        ctx?.let {
            StatisticsEvents.onEvent(it, "fx_report_icon_show", info ?: "")
        }
    }

    companion object
}
