/*
 * Event marker that carries whether a dialog is showing and its type; only the showing flag has a
 * public getter.
 */
package com.zaltatro.dorvatia.modul.mainframe.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class DialogShowStatusEvent(private var isShowing: Boolean, private var type: String) : BaseMarker{

    fun getShowing() : Boolean {
        return isShowing
    }
}
