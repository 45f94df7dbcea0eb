package com.zaltatro.dorvatia.modul.mainframe.ui

/**
 * Result of a check that may show a dialog: onShown when it was shown, onNotShown when it was not
 * (failure, no network, or the user does not qualify), so the caller can fall back.
 */
interface VisibilityCallback {
    fun onNotShown()
    fun onShown()
}
