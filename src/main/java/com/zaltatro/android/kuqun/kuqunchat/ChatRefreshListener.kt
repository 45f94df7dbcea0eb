/*
 * Declares a single no-argument callback, onRefresh, for implementers to receive refresh
 * notifications.
 */
package com.zaltatro.android.kuqun.kuqunchat

interface ChatRefreshListener {
  fun onRefresh()
}
