/*
 * Decodes TankGameBody socket payloads into music-guess chat-tip, game-status and H5 content
 * entities. Two converters switch on the body's type field, reading UTF-8 JSON for 0 and a
 * protobuf message for 1. The other three always parse one fixed protobuf message. Every converter
 * is stateless and catches any exception thrown while decoding, prints its trace and returns null,
 * so callers must handle a null result.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankGameBody
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.ChatTipsProto
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.DialogCallback
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.GameStatusProto
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.RoomContentProto
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ArtPkController.TypedChatTipsProto
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MusicGuessChatTipsMsg
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessGameStatusChangeEntity
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessH5ContentEntity
import java.nio.charset.StandardCharsets

object MusicGuessSocketConverter {

    /**
     * For type 0 the JSON parse result is returned directly, and for type 1 the proto fields are
     * copied one by one. Any other type skips both branches and returns the blank
     * MusicGuessChatTipsMsg built before the check, not null.
     */
    @JvmStatic
    fun convertToChatTipsMsg(content: TankGameBody): MusicGuessChatTipsMsg? {
        try {
            val chatTips = MusicGuessChatTipsMsg()
            if (content.type == 0) {
                return JsonUtils.parse(String(content.content, StandardCharsets.UTF_8), MusicGuessChatTipsMsg::class.java) as MusicGuessChatTipsMsg
            } else if (content.type == 1) {
                val chatTipsProto: ChatTipsProto = ChatTipsProto.parseFrom(content.content)
                chatTips.title = chatTipsProto.title
                chatTips.icon = chatTipsProto.icon
                chatTips.subTitle = chatTipsProto.subTitle
                chatTips.buttonText = chatTipsProto.buttonText
                chatTips.type = chatTipsProto.type
                chatTips.roomId = chatTipsProto.roomId
                chatTips.starKugouId = chatTipsProto.starKugouId
                chatTips.jumpType = chatTipsProto.jumpType
                chatTips.extParams = chatTipsProto.extParams
                chatTips.showArrow = chatTipsProto.showArrow
            }
            return chatTips
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Ignores body.type and always decodes TypedChatTipsProto. The message type is fixed at 5
     * instead of being copied from the proto.
     */
    @JvmStatic
    fun convertToTypedChatTipsMsg(content: TankGameBody): MusicGuessChatTipsMsg? {
        try {
            val chatTips =
                TypedChatTipsProto.parseFrom(content.content)
            return MusicGuessChatTipsMsg().apply {
                this.title = chatTips.title
                this.icon = chatTips.icon
                this.subTitle = chatTips.subTitle
                this.buttonText = chatTips.buttonText
                this.roomId = chatTips.roomId
                this.starKugouId = chatTips.starKugouId
                this.jumpType = chatTips.jumpType
                this.extParams = chatTips.extParams
                this.showArrow = chatTips.showArrow
                this.type = 5
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Unlike the chat-tips converter, a type other than 0 or 1 leaves result null, so a null
     * return means either an unknown type or a failed decode.
     */
    @JvmStatic
    fun convertToGameStatusChangeEntity(content: TankGameBody): MusicGuessGameStatusChangeEntity? {
        try {
            var result: MusicGuessGameStatusChangeEntity? = null
            if (content.type == 0) {
                val json = String(content.content, StandardCharsets.UTF_8)
                result = JsonUtils.parse(json, MusicGuessGameStatusChangeEntity::class.java)
            } else if (content.type == 1) {
                val gameStatusChangeProto: GameStatusProto = GameStatusProto.parseFrom(content.content)
                // playId and roundId are constructor values, so only they take part in the
                // entity's equals and hashCode. The remaining proto fields are assigned after
                // construction.
                result = MusicGuessGameStatusChangeEntity(gameStatusChangeProto.playId, gameStatusChangeProto.roundId)
                result.starKugouId = gameStatusChangeProto.starKugouId
                result.type = gameStatusChangeProto.type
                result.toast = gameStatusChangeProto.toast
                result.toastText = gameStatusChangeProto.toastText
            }
            return result
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Decodes a DialogCallback proto whatever body.type says, and keeps only its code and content.
     */
    @JvmStatic
    fun convertToAllStationMsg(content: TankGameBody): MusicGuessH5ContentEntity? {
        try {
            val allStationMsg = DialogCallback.parseFrom(content.content)
            val result = MusicGuessH5ContentEntity()
            result.code = allStationMsg.code
            result.content = allStationMsg.content
            // The guard means the entity's string form is built only when logging is enabled.
            if (AppLog.isLoggable()) {
                AppLog.debug("MusicGuessSocketConverter", "convertToMusicGuessAllStationMsg entity: " + result)
            }
            return result
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Works like convertToAllStationMsg, but decodes RoomContentProto and uses its own debug log
     * message.
     */
    @JvmStatic
    fun convertToRoomMsg(content: TankGameBody): MusicGuessH5ContentEntity? {
        try {
            val allStationMsg = RoomContentProto.parseFrom(content.content)
            val result = MusicGuessH5ContentEntity()
            result.code = allStationMsg.code
            result.content = allStationMsg.content
            if (AppLog.isLoggable()) {
                AppLog.debug("MusicGuessSocketConverter", "convertToMusicGuessRoomMsg entity: " + result)
            }
            return result
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }
}
