/*
 * Immutable event with one private visibility flag, read through isShown(); implements no marker
 * interface.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

class ShowStatusEvent(private val isShow: Boolean) {

    fun isShown(): Boolean {
        return isShow
    }
}
