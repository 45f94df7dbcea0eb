/*
 * Callbacks a widget uses to report closing, visibility and status.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.delegate

interface SuspendCallback {
    fun onClose()
    fun setVisible(visible : Boolean)
    fun setStatus(status: Int)
}
