/*
 * Callback that AutoRefreshConfig.triggerRefresh invokes when a scheduled auto refresh fires.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.auto

interface AutoRefreshObserver {
     fun refresh()
}
