/*
 * Serialises a NoticeMsg and parses it directly with NoticeMsgParser as type 14, checking each
 * field in the resulting ext. It then shows that empty bytes and malformed bytes both yield null.
 */
package com.zaltatro.dorvatia.push.message.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt;
import com.zaltatro.dorvatia.push.message.proto.notice.NoticeMsg;

import org.junit.Test;

public class NoticeMsgParserTest {

    @Test
    public void aNoticeMessageReachesItsExtFieldByFieldAndBrokenBytesGiveNothing() {
        NoticeMsg notice = new NoticeMsg();
        notice.subType = 3;
        notice.fromKugouId = 9001L;
        notice.fromName = "sender";
        notice.toKugouId = 42L;
        notice.intimacy = 7L;

        // The concrete parser returns the typed NoticeMsgBusinessExt, so no cast is needed here,
        // unlike with parseByMsgType.
        NoticeMsgBusinessExt ext = new NoticeMsgParser().parse(MessageNano.toByteArray(notice), 14);
        assertEquals(3, ext.subType);
        assertEquals(9001L, ext.fromKugouId);
        assertEquals("sender", ext.fromName);
        assertEquals(42L, ext.toKugouId);
        assertEquals(7L, ext.intimacy);

        // An empty array is not taken as a default message: the parser gives null for it as well.
        assertNull(new NoticeMsgParser().parse(new byte[0], 14));
        assertNull(new NoticeMsgParser().parse(new byte[] {(byte) 0xff, (byte) 0xff}, 14));
    }
}
