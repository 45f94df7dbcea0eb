/*
 * A Runnable that posts a MessageEntranceEntity on EventBus2; its single shared instance lets
 * callers cancel and repost the same task.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity

class MessageEntranceRefresher : Runnable {
    companion object {
        val instance: Runnable = MessageEntranceRefresher()
    }

    override fun run() {
        EventBus2.getInstance().post(DynamicsDetailEntity.MessageEntranceEntity(0, ""))
    }
}
