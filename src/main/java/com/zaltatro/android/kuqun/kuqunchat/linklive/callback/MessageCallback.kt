/*
 * Callback that reports a success flag with an optional message string.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.callback

interface MessageCallback {
    fun onMessage(success: Boolean, message: String?)
}
