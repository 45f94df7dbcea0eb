/*
 * Builds the nano-protobuf messages for types 21 and 22 and serialises them with
 * MessageNano.toByteArray. The bytes go either to MsgParserUtil.parseByMsgType, which picks the
 * parser by type, or straight to InviteMsgParser and ExtMsgParser. Each test checks that every
 * field reaches the business ext and that bad input yields null rather than an exception.
 */
package com.zaltatro.dorvatia.push.message.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPInviteBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPNotifyBusinessExt;
import com.zaltatro.dorvatia.push.message.proto.ext.InviteMsgExt;
import com.zaltatro.dorvatia.push.message.proto.ext.MessageExt;

import org.junit.Test;

import java.util.Arrays;

/** The mini-program messages of the message center: a game invitation (21) and a notice (22). */
public class MiniProgramMsgParsersTest {

    @Test
    public void aGameInvitationReachesTheMessageCenterAndOneWithABrokenIdIsDropped() {
        InviteMsgExt invite = new InviteMsgExt();
        // The invite id travels as a string but the ext returns it as a long, so the parser
        // converts it: "77" becomes 77L.
        invite.inviteId = "77";
        invite.senderNickname = "nick";
        invite.senderOpenId = "open1";
        invite.appId = "mp9";
        invite.appMode = 2;
        invite.roomId = 5001L;
        invite.status = 1;
        invite.gameStatus = 2;
        invite.callbackInfo = "cb";
        invite.matchId = 88L;

        // Type 21 must route to the invite parser; if the dispatch picked another parser, this
        // cast would throw ClassCastException.
        MPInviteBusinessExt ext = (MPInviteBusinessExt) MsgParserUtil.parseByMsgType(MessageNano.toByteArray(invite), 21);
        assertEquals(77L, ext.getInvitedId());
        assertEquals("nick", ext.getSendNickName());
        assertEquals("open1", ext.getSendOpenId());
        assertEquals("mp9", ext.getAppId());
        assertEquals(2, ext.getAppMode());
        assertEquals(5001L, ext.getRoomId());
        assertEquals(1, ext.getStatus());
        assertEquals(2, ext.getGameStatus());
        assertEquals("cb", ext.getCallbackInfo());
        assertEquals(88L, ext.getMatchId());

        // A non-numeric id makes the conversion fail, and the parser then returns null for the
        // whole message.
        invite.inviteId = "x";
        assertNull(new InviteMsgParser().parse(MessageNano.toByteArray(invite), 21));
    }

    @Test
    public void aNoticeKeepsItsBodyLinesAndTheProgramItOpens() {
        MessageExt notice = new MessageExt();
        notice.messageId = "m1";
        notice.title = "t";
        // Keys and values are parallel arrays. The ext returns them as lists in the same order,
        // pairing score with 10 and rank with 2.
        notice.contentKeys = new String[] {"score", "rank"};
        notice.contentValues = new String[] {"10", "2"};
        notice.appId = "mp9";
        notice.appMode = 1;
        notice.roomId = 6002L;

        MPNotifyBusinessExt ext = (MPNotifyBusinessExt) MsgParserUtil.parseByMsgType(MessageNano.toByteArray(notice), 22);
        assertEquals("m1", ext.getMessageId());
        assertEquals("t", ext.getTitle());
        assertEquals(Arrays.asList("score", "rank"), ext.getContentKeys());
        assertEquals(Arrays.asList("10", "2"), ext.getContentValues());
        assertEquals("mp9", ext.getAppId());
        assertEquals(1, ext.getAppMode());
        assertEquals(6002, ext.getRoomId());
        // A lone 0xff byte does not parse as a MessageExt, and the parser answers null instead of
        // throwing.
        assertNull(new ExtMsgParser().parse(new byte[] {(byte) 0xff}, 22));
    }
}
