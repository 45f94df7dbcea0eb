/*
 * Operations a pendant host exposes: pushing data to the page, key handling, window binding and
 * release.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant

import android.view.KeyEvent
import android.view.Window

interface PendantHostCallback {
    fun sendDataToHtml(number: Int, msg: String)
    fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean
    fun release()
    fun bindWindow(window: Window)
}
