/*
 * A view delegate that keeps its own child delegates and passes each lifecycle call (destroy,
 * pause, resume) on to every child after running its own handling. It also acts as a
 * MessageCallback, but handleMessage here ignores every message. The event bus is switched on for
 * it.
 */
package com.zaltatro.yusheng.pr.delegate

import android.os.Message
import android.view.View
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.yusheng.base.AbsYSViewDelegate

/**
 * 自定义View代理基类
 */
open class YSAbsComponentDelegate(fragment: KuQunChatFragment, contentView: View) :
    AbsYSViewDelegate(fragment, contentView), MessageCallback {

    private val children = mutableListOf<AbsYSViewDelegate>()

    /**
     * A null child is ignored, and a child already in the list (by equals) is not added again. The
     * order children are added sets the order they receive lifecycle calls.
     */
    fun addChild(child: AbsYSViewDelegate?){
        child?.let {
            if (!children.contains(it)) {
                children.add(it)
            }
        }
    }

    companion object {

    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        children.forEach {
            it.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        children.forEach {
            it.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        children.forEach {
            it.onResume()
        }
    }

    override fun handleMessage(message: Message) {
    }
    override fun getLogTag(): String = "YSComponentDelegate"
}
