/*
 * Exposes a check for whether the object is enabled and a call that releases it.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

interface Toggleable {
    fun release()
    fun isEnabled(): Boolean
}
