package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest

data class DataRequestParams(
    val taskId: String?,
    val item: PageRequest,
    val isRequestFromTop: Boolean
) {
    var cancelled: Boolean = false
    var paused: Boolean = false

    /**
     * Pending only while item.e() is false and neither flag is set; the two pending checks differ
     * only in isRequestFromTop.
     */
    fun isPendingFromTop(): Boolean {
        return !item.e() && !cancelled && !paused && isRequestFromTop
    }

    fun isPendingNotFromTop(): Boolean {
        return !item.e() && !cancelled && !paused && !isRequestFromTop
    }

    fun isStopped() = cancelled || paused

    fun isInactive() = item.e() || cancelled || paused
}
