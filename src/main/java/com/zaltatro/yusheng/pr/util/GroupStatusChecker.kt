package com.zaltatro.yusheng.pr.util

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager

object GroupStatusChecker {
    /**
     * A group counts as opened only while its live is on.
     */
    fun isGroupOpened(): Boolean {
        return GroupStatusManager.getInstance().isLiveOn()
    }
}
