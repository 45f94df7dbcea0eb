package com.zaltatro.yusheng.pr.util

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuqunGroupStatusManager

object GroupStatusChecker {
    /**
     * A group counts as opened only while its live is on.
     */
    fun isGroupOpened(): Boolean {
        return KuqunGroupStatusManager.getInstance().isLiveOn()
    }
}
