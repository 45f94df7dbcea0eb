/*
 * Contract for the main frame controller: setup steps, tab and bottom-bar toggles, login and
 * page-visibility callbacks, start/stop marks and teardown, implemented by MainFrameDelegate.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent

interface MainFrameView {
    fun initDelegates()
    fun setTabVisible(visible: Boolean)
    fun setTabsEnabled(enabled: Boolean)
    fun refreshTabs()
    fun setBottomVisible(visible: Boolean)
    fun initModules()
    fun showHomeDialog()
    fun onLoginEvent(event: UserStatusEvent?)
    fun releaseModules()
    fun onPageShown(state: Boolean)
    fun onFocusChanged(state: Boolean)
    fun markStarted()
    fun markStopped()
    fun destroy()
}
