/*
 * Covers message types 18 (call record) and 17 (shared call coupon). Each test builds its
 * nano-protobuf and sends it through MsgParserUtil.parseByMsgType to reach the typed ext, then
 * calls the concrete parser directly for the edge cases. The record test shows that the two
 * VoiceCallUser sides map to separate fromUserInfo and toUserInfo objects, and that an absent side
 * stays null. Both tests expect null, not an exception, for bytes that don't parse.
 */
package com.zaltatro.dorvatia.push.message.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallRecordExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallShareMsgExt;
import com.zaltatro.dorvatia.push.message.proto.voicecall.VoiceCallRecord;
import com.zaltatro.dorvatia.push.message.proto.voicecall.VoiceCallUser;
import com.zaltatro.dorvatia.push.message.proto.voiceshare.VoiceCallShareMsg;

import org.junit.Test;

/** The voice-call chat messages (types 17 and 18) of the message center, parsed by their type. */
public class VoiceCallParsersTest {

    @Test
    public void aCallRecordKeepsBothSidesApartAndALostSideStaysEmpty() {
        VoiceCallRecord record = new VoiceCallRecord();
        record.followOnEach = 1;
        record.interactiveTag = 4;
        // Each side is its own VoiceCallUser. toUser has no logo set, so only fromUser's logo is
        // checked.
        record.fromUser = new VoiceCallUser();
        record.fromUser.kugouId = 11L;
        record.fromUser.content = "called";
        record.fromUser.logo = "a.png";
        record.toUser = new VoiceCallUser();
        record.toUser.kugouId = 22L;
        record.toUser.content = "answered";

        // Type 18 dispatches to the record parser. followOnEach and interactiveTag are read from
        // the record itself.
        VoiceCallRecordExt ext = (VoiceCallRecordExt) MsgParserUtil.parseByMsgType(MessageNano.toByteArray(record), 18);
        assertEquals(1, ext.followOnEach);
        assertEquals(4, ext.interactiveTag);
        assertEquals(11L, ext.fromUserInfo.kugouId);
        assertEquals("called", ext.fromUserInfo.content);
        assertEquals("a.png", ext.fromUserInfo.logo);
        assertEquals(22L, ext.toUserInfo.kugouId);
        assertEquals("answered", ext.toUserInfo.content);

        // With toUser set to null, that field is absent from the serialised bytes, and the parser
        // leaves toUserInfo null instead of building an empty user.
        record.toUser = null;
        VoiceCallRecordExt oneSided = new VoiceCallRecordParser().parse(MessageNano.toByteArray(record), 18);
        assertNull(oneSided.toUserInfo);
        assertEquals(11L, oneSided.fromUserInfo.kugouId);
        assertNull(new VoiceCallRecordParser().parse(new byte[] {(byte) 0xff}, 18));
    }

    @Test
    public void aSharedCallCouponReachesItsExtAndBrokenBytesGiveNothing() {
        VoiceCallShareMsg share = new VoiceCallShareMsg();
        share.followOnOther = 1;
        share.subMsgType = 2;
        share.couponType = 3;
        share.title = "coupon";
        share.url = "https://h5/x";
        share.content = "text";
        share.duration = 60;
        share.kugouId = 33L;
        // coin travels as a string and stays one, so "10" is compared as text, not as a number.
        share.coin = "10";

        VoiceCallShareMsgExt ext = (VoiceCallShareMsgExt) MsgParserUtil.parseByMsgType(MessageNano.toByteArray(share), 17);
        assertEquals(1, ext.followOnOther);
        assertEquals(2, ext.subMsgType);
        assertEquals(3, ext.couponType);
        assertEquals("coupon", ext.title);
        assertEquals("https://h5/x", ext.url);
        assertEquals("text", ext.content);
        assertEquals(60, ext.duration);
        assertEquals(33L, ext.kugouId);
        assertEquals("10", ext.coin);
        // A null array is answered with null, just as the malformed bytes after it are.
        assertNull(new VoiceCallShareMsgParser().parse(null, 17));
        assertNull(new VoiceCallShareMsgParser().parse(new byte[] {(byte) 0xff, 0x01}, 17));
    }
}
