/*
 * Callbacks and queries for zoom level changes, zoom start and end, and zoom timing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

interface ZoomStateListener {
    fun onZoomLevelChanged(newLevel: Int)

    fun onZoomStart()

    fun onZoomEnd()

    fun isZoomed(): Boolean

    fun getStartTime(): Long

    fun getElapsedTime(): Long
}
