/*
 * Turns a PbNotice protobuf into a SystemDownNoticeMsgExt. It returns null for a null payload or
 * one that fails to parse.
 */
package com.zaltatro.dorvatia.push.message.parse

import com.zaltatro.dorvatia.push.entity.SystemDownNoticeMsgExt
import com.zaltatro.dorvatia.push.message.proto.PbNotice

object PbNoticeParser {
    fun parse(bytes: ByteArray?, msgType: Int): SystemDownNoticeMsgExt? {
        // A null payload skips decoding and falls through to the null return.
        bytes?.let {
            try {
                val pb = PbNotice.parseFrom(bytes)
                val title = pb.title
                val icon = pb.icon
                val buttonText = pb.buttonText
                val msg = pb.msg
                val countdown = pb.countdown
                val roomId = pb.roomId
                val jumpType = pb.jumpType
                val jump = pb.jump

                // The arguments are positional, so their order must match the constructor's
                // parameter order.
                return SystemDownNoticeMsgExt(
                    title, msg, icon, roomId, jumpType, jump, countdown, buttonText)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This is reached on null input or after a caught parse error.
        return null
    }
}
