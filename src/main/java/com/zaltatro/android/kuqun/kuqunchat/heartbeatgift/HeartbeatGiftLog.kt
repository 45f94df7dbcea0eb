/*
 * Logs non-null messages under tag devHB at error level, only when logging is enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeatgift

import com.zaltatro.common.utils.KgLog

object HeartbeatGiftLog {
    @JvmStatic
    fun logDebug(msg: String?) {
        if (msg != null && KgLog.isLogEnabled()) {
            KgLog.logErrorWithTag("devHB", msg)
        }
    }
}
