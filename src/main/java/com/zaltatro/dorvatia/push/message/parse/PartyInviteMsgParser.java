/*
 * Parses a party invite protobuf payload into a PartyInviteMsgExt, copying the title, room, URL,
 * follow and interaction fields. Null or empty bytes and a malformed payload both return null.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.PartyInviteMsgExt;

public class PartyInviteMsgParser {
    public PartyInviteMsgExt parse(byte[] bytes, int msgType) {
        com.zaltatro.dorvatia.push.message.proto.party.PartyInviteMsg partyInviteMessage = null;
        PartyInviteMsgExt partyInviteMsgExt = null;

        // The conditional is true only for a non-null array with at least one byte.
        if (bytes != null ? bytes.length != 0 : false) {
            try {
                partyInviteMessage = com.zaltatro.dorvatia.push.message.proto.party.PartyInviteMsg.parseFrom(bytes);
            }
            catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        partyInviteMsgExt = new PartyInviteMsgExt();

        if(partyInviteMessage != null) {
            partyInviteMsgExt.title = partyInviteMessage.title;
            partyInviteMsgExt.roomId = partyInviteMessage.roomId;
            partyInviteMsgExt.url = partyInviteMessage.url;
            partyInviteMsgExt.followOnEach = partyInviteMessage.followOnEach;
            partyInviteMsgExt.interactiveTag = partyInviteMessage.interactiveTag;
            partyInviteMsgExt.followOnOther = partyInviteMessage.followOnOther;

            return partyInviteMsgExt;
        }

        return null;
    }
}
