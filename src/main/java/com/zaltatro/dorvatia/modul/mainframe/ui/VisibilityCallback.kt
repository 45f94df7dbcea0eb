package com.zaltatro.dorvatia.modul.mainframe.ui

/**
 * Paired hooks for a component being hidden and then shown again.
 */
interface VisibilityCallback {
    fun onHide()
    fun onShow()
}
