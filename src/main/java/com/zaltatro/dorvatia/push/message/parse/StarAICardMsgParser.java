/*
 * Parses an AI card protobuf payload into a StarAICardMsgEntity by copying each card, location,
 * room and button field straight across. Missing or empty bytes and a payload that fails to parse
 * return null rather than an empty entity.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.StarAICardMsgEntity;

public class StarAICardMsgParser {

    public StarAICardMsgEntity parse(byte[] bytes, int msgType) {
        com.zaltatro.dorvatia.push.message.proto.aicard.StarAICardMsg aiCardMessage = null;
        StarAICardMsgEntity cardMsg = null;
        if (bytes != null && bytes.length > 0) {
            try {
                aiCardMessage = com.zaltatro.dorvatia.push.message.proto.aicard.StarAICardMsg.parseFrom(bytes);
            }
            catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        // This entity is thrown away when parsing produced nothing, because the null check below
        // decides what is returned.
        cardMsg = new StarAICardMsgEntity();
        // Payload fields that are not set keep the protobuf defaults, so a partial card still
        // returns a non-null entity.
        if (aiCardMessage != null) {
            cardMsg.code = aiCardMessage.code;
            cardMsg.title = aiCardMessage.title;
            cardMsg.subhead = aiCardMessage.subhead;
            cardMsg.msg = aiCardMessage.msg;
            cardMsg.cardSid = aiCardMessage.cardSid;
            cardMsg.cardSno = aiCardMessage.cardSno;
            cardMsg.cardName = aiCardMessage.cardName;
            cardMsg.cardStarNick = aiCardMessage.cardStarNick;
            cardMsg.cardLevel = aiCardMessage.cardLevel;
            cardMsg.cardLocation = aiCardMessage.cardLocation;
            cardMsg.smallLocation = aiCardMessage.smallLocation;
            cardMsg.middleLocation = aiCardMessage.middleLocation;
            cardMsg.idempotent = aiCardMessage.idempotent;
            cardMsg.roomId = aiCardMessage.roomId;
            cardMsg.h5Url = aiCardMessage.h5Url;
            cardMsg.countdown = aiCardMessage.countdown;
            cardMsg.buttonText = aiCardMessage.buttonText;
            return cardMsg;
        }
        return null;
    }
}
