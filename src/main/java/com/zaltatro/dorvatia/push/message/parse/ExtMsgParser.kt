/*
 * Decodes a MessageExt protobuf into an MPNotifyBusinessExt. It copies each field across, turns
 * repeated content keys and values into lists (empty when absent), and narrows roomId to Int. Any
 * parse failure is printed and yields null.
 */
package com.zaltatro.dorvatia.push.message.parse

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPNotifyBusinessExt
import com.zaltatro.dorvatia.push.message.proto.ext.MessageExt

/**
 * ext参数数据解析
 */
class ExtMsgParser {

    fun parse(bytes: ByteArray?, msgType: Int): MPNotifyBusinessExt? {
        return try {
            // A null or malformed payload makes parseFrom throw, which leads to the null return.
            val msgExt = MessageExt.parseFrom(bytes)
            MPNotifyBusinessExt(
                messageId = msgExt.messageId,
                title = msgExt.title,
                subTitle = msgExt.subTitle,
                contentKeys = msgExt.contentKeys?.toList() ?: listOf(),
                contentValues = msgExt.contentValues?.toList() ?: listOf(),
                appId = msgExt.appId,
                appMode = msgExt.appMode,
                logo = msgExt.logo,
                roomId = msgExt.roomId.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
