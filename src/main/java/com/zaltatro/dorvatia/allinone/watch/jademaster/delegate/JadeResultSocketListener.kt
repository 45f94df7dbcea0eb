package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.floating.control.BaseFloatingDelegate
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeResultPushData
import java.lang.reflect.Type

/**
 * 鉴定结果socket监听器
 *
 * Socket协议: 302386 (JadeResultPushData) - 鉴定结果推送, 缓存到JadeDataManager
 */
class JadeResultSocketListener(invoker: FloatingContext) :
    BaseFloatingDelegate(invoker), SocketListener {

    override fun onConnectRoom(roomId: Int) {
        SocketManager.register(roomId, this)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (!JadeDataManager.isAvailable()) return
        if (message != null && message.cmd == 302386) {
            val data: JadeResultPushData? = JsonUtils.fromJson(message.content, JadeResultPushData::class.java as Type)
            data?.let {
                JadeDataManager.setPushData(it)
            }
        }
    }

}
