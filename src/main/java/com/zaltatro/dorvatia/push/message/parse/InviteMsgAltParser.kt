/*
 * Decodes an InviteMsgExt protobuf into an MPInviteBusinessExt, as InviteMsgParser does, but
 * always tags the result with inviteType 2. Callers choose this parser or InviteMsgParser for the
 * same wire format, and the choice sets only that one field. A failed decode is printed and
 * returns null rather than throwing.
 */
package com.zaltatro.dorvatia.push.message.parse

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPInviteBusinessExt
import com.zaltatro.dorvatia.push.message.proto.ext.InviteMsgExt

class InviteMsgAltParser {
    fun parse(bytes: ByteArray?, msgType: Int): MPInviteBusinessExt? {
        return try {
            val msgExt = InviteMsgExt.parseFrom(bytes)
            // Same field mapping as InviteMsgParser plus inviteType = 2; keep both mappings in step
            // when fields change.
            MPInviteBusinessExt(
                invitedId = msgExt.inviteId.toLong(),
                sendNickName = msgExt.senderNickname,
                sendOpenId = msgExt.senderOpenId,
                logo = msgExt.logo,
                title = msgExt.title,
                subTitle = msgExt.subTitle,
                appId = msgExt.appId,
                appMode = msgExt.appMode,
                roomId = msgExt.roomId,
                status = msgExt.status,
                gameStatus = msgExt.gameStatus,
                callbackInfo = msgExt.callbackInfo,
                gameStatusText = msgExt.gameStatusText,
                matchId = msgExt.matchId,
                inviteType = 2)
        } catch (e: Exception) {
            // Catching Exception here turns a null or corrupt payload into a null result instead
            // of a crash.
            e.printStackTrace()
            null
        }
    }

}
