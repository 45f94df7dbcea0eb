/*
 * Callback for frame visibility changes and refresh requests.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

interface MainFrameListener {
    fun onVisibilityChanged(visible: Boolean)
    fun onRefresh()
}
