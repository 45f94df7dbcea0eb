/*
 * Single-method callback, so callers can pass a lambda for on/off changes.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder

fun interface FlagCallback {
    fun onToggle(isOn: Boolean)
}
