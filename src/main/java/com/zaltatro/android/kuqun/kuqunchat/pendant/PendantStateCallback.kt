/*
 * Receives pendant resize, page-error and command notifications; onCleared reports whether the
 * host is gone.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant

interface PendantStateCallback {
    fun onSizeChanged(width: Int, height: Int)
    fun onPageError(code: Int, content: String)
    fun onCleared(): Boolean
    fun sendCommand(type: Int)
}
