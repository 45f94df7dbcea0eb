package com.zaltatro.yusheng.pr.util

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager

object GroupStatusChecker {
    /**
     * A group counts as opened only while its live is on.
     */
    fun isGroupOpened(): Boolean {
        return GroupStatusManager.getInstance().isLiveOn()
    }

    /**
     * Whether the party relation's show status is on, as the chat screen last stored it.
     */
    fun isShowing(): Boolean {
        return GroupStatusManager.getInstance().isShowStatus()
    }
}
