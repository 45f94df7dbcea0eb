/*
 * Contract for objects that take an Android Message and return a Boolean result.
 */
package com.zaltatro.dorvatia.allinone.watch.music.message

import android.os.Message

interface MessageHandler {
    fun handleMessage4(message: Message): Boolean
}
