/*
 * Contract for timing list refreshes per cid, driven by registration, tab focus, page visibility
 * and data loads; release ends all scheduling.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.auto

import androidx.recyclerview.widget.RecyclerView

interface AutoRefreshScheduler {
    fun onSubTabFocusChange(cid: Int)
    fun onPageVisibleChange(visible: Boolean)
    fun register(config: AutoRefreshConfig?, listView: RecyclerView?)
    fun notifyDataChange(cid: Int)
    fun release()
}
