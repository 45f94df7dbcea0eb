/*
 * Holds a source string fixed at construction and three optional settings: a nullable message, an
 * enabled flag (default true) and a pinned flag (default false). Each setter returns the same
 * instance, so calls chain, as in MessageEvent(s).setMessage(m).setPinned(true).
 */
package com.zaltatro.android.kuqun.kuqunchat.event

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent

class MessageEvent(val source: String) {
    private var message: KuqunBillboardMsgContent? = null
    fun getMessage(): KuqunBillboardMsgContent? {
        return message
    }

    fun setMessage(message:KuqunBillboardMsgContent?): MessageEvent {
        this.message = message
        return this
    }

    var isEnabled: Boolean = true
        /**
         * Writes go only through setEnabled, which returns the event so it can join a chain.
         */
        private set

    fun setEnabled(enabled: Boolean): MessageEvent {
        this.isEnabled = enabled
        return this
    }

    private var isPinned: Boolean = false

    fun setPinned(pinned: Boolean): MessageEvent {
        this.isPinned = pinned
        return this
    }

    fun isPinned(): Boolean {
        return isPinned
    }
}
