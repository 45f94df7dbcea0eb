/*
 * Decodes an InviteMsgExt protobuf into an MPInviteBusinessExt and widens inviteId to Long. Any
 * decoding error is printed and returns null. InviteMsgAltParser repeats this mapping with
 * inviteType set to 2.
 */
package com.zaltatro.dorvatia.push.message.parse

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPInviteBusinessExt
import com.zaltatro.dorvatia.push.message.proto.ext.InviteMsgExt

class InviteMsgParser {
    fun parse(bytes: ByteArray?, msgType: Int): MPInviteBusinessExt? {
        return try {
            val msgExt = InviteMsgExt.parseFrom(bytes)
            // inviteType is not passed here, so the constructor's default applies, which tells
            // these results apart from InviteMsgAltParser's.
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
                matchId = msgExt.matchId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
