/*
 * Rx map step that logs, when debug logging is on, whether a report result counts as success per
 * KuqunNetResult.isNetSuceed, then passes the same result on unchanged; call delegates to
 * logResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.utils.KgLog
import rx.functions.Func1

internal object NetResultLogger : Func1<KuqunNetResult, KuqunNetResult> {
    override fun call(kuqunNetResult: KuqunNetResult): KuqunNetResult? {
        return logResult(kuqunNetResult)
    }

    fun logResult(kuqunNetResult: KuqunNetResult): KuqunNetResult? {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "RoomPoolHelper", "上报检测结果:${KuqunNetResult.isNetSuceed(kuqunNetResult)}"
            )
        }
        return kuqunNetResult

    }
}
