/*
 * Single-method contract for a component that can be asked to refresh.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

interface Refreshable {
    fun refresh()
}
