/*
 * Declares a single callback that receives Android Message objects.
 */
package com.zaltatro.yusheng.pr.delegate

import android.os.Message

interface MessageCallback {

    fun handleMessage(msg: Message)

    companion object
}
