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
     * Pending only while item.isRefresh() is false and neither flag is set; the two pending checks differ
     * only in isRequestFromTop.
     */
    fun isPendingFromTop(): Boolean {
        return !item.isRefresh() && !cancelled && !paused && isRequestFromTop
    }

    fun isPendingNotFromTop(): Boolean {
        return !item.isRefresh() && !cancelled && !paused && !isRequestFromTop
    }

    fun isStopped() = cancelled || paused

    fun isInactive() = item.isRefresh() || cancelled || paused
}
