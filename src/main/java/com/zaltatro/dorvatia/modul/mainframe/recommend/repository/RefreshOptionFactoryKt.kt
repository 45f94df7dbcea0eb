/*
 * Builds refresh options: a plain one, and one with notifyOtherModel set to true.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

fun createRefreshOption():RefreshOption {
    return RefreshOption().apply {
    }
}

fun createNotifyingRefreshOption(): RefreshOption {
    return RefreshOption().apply {
        notifyOtherModel = true
    }
}
