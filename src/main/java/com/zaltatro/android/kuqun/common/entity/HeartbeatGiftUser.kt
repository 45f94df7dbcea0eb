package com.zaltatro.android.kuqun.common.entity

import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.utils.KgLog
import org.json.JSONObject

fun MsgEntity.isHeartbeatGiftUser(): Boolean {
    return resolveHeartbeatFlag(this) == 1
}
private var selfHeartbeatFlag = 0

private fun resolveHeartbeatFlag(messageEntity: MsgEntity): Int = if (messageEntity.uid == messageEntity.myuid) {
    selfHeartbeatFlag
} else {
    parseHeartbeatFlag(messageEntity.message)
}

private fun parseHeartbeatFlag(jsonMessage: String?): Int {
    var heartBeatFlag = 0
    if (jsonMessage != null) {
        try {
            val obj = JSONObject(jsonMessage)
            heartBeatFlag = obj.optInt("is_heartbeat_user", 0)
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("tomHB ", "is_heartbeat_user final is : $heartBeatFlag")
            }
        } catch (e: Exception) {
            KgLog.logException(e)
        }
    }
    return heartBeatFlag
}

fun resolveSelfHeartbeatMsg(msg: MsgEntity?) {
    if (msg != null) {
        val jsonMessage = msg.message
        if (jsonMessage != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("tomHB ", "resolveSelfHeartBeatMsg jsonMessage is : $jsonMessage")
            }
            selfHeartbeatFlag = parseHeartbeatFlag(jsonMessage )
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("tomHB ", "isSelfHeartBeatUser final is : $selfHeartbeatFlag")
            }
        }
    }
}
