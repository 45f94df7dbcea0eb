/*
 * Contract for reporting a data load's outcome: success with a RefreshOption, or failure.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

interface RecommendResultCallback {
    fun onDataLoadSuccess(refreshOption: RefreshOption)
    fun onDataLoadFailed(errorInfo: ErrorInfo)
}
