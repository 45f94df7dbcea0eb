/*
 * Callback that receives the integer position of a selection.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

interface AccountSelectListener {
    fun onSelected(position: Int)
}
