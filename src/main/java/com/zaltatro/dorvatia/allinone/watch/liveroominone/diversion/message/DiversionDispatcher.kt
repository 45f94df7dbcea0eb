/*
 * Contract for routing a diversion request into a Handler callback message.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.message

import android.os.Handler

/**
 * 分流消息的分发器
 */
interface DiversionDispatcher {
    fun dispatch(callback: Handler.Callback?, data: Any?)
}
