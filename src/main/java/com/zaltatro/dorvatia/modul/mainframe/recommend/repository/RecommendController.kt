/*
 * Contract for toggling auto-refresh and refresh, and receiving start, resume, pause, stop and
 * destroy events.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

interface RecommendController {

    fun setAutoRefreshPaused(isPause: Boolean)
    fun setRefreshEnabled(isEnable: Boolean)

    fun onResume()

    fun onPause()

    fun onStart()

    fun onStop()

    fun onDestroy()
}
