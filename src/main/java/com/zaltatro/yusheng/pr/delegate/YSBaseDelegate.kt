/*
 * An abstract base delegate that hands Message objects to an optional MessageCallback given at
 * construction. Its helpers build messages from Message.obtain's pool, setting what and, for the
 * second helper, obj.
 */
package com.zaltatro.yusheng.pr.delegate

import android.os.Message
import android.view.View
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.yusheng.base.AbsYSViewDelegate

/**
 * PR房间内代理的抽象基类，可将消息分发给监听者
 */
abstract class YSBaseDelegate(
    fragment: KuQunChatFragment?,
    view: View?,
    private val mListener: MessageCallback?
) : AbsYSViewDelegate(fragment, view) {

    /**
     * With no listener, the message is dropped and nothing else happens to it.
     */
    fun dispatchMessage(msg: Message) {
        mListener?.handleMessage(msg)
    }

    /**
     * 创建没有 obj 的空消息。
     */
    open fun createEmptyMessage(what: Int): Message {
        return Message.obtain().apply {
            this.what = what
        }
    }

    /**
     * 创建带 obj 的消息
     */
    open fun createMessageWithObj(what: Int, obj: Any?): Message {
        return Message.obtain().apply {
            this.what = what
            this.obj = obj
        }
    }
}
