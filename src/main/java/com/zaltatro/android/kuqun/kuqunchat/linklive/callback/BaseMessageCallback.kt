/*
 * Lets subclasses implement onMessageWithType, and forwards plain onMessage calls to it with type
 * 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.callback

abstract class BaseMessageCallback : MessageCallback {

    override fun onMessage(success: Boolean, message: String?) {
        onMessageWithType(success, message, 0)
    }

    abstract fun onMessageWithType(success: Boolean, message: String?, type: Int)

}
