/*
 * Builds a MsgExt protobuf that holds business bytes, media urls and a msgInfo block, and encodes
 * it to a string. It then checks what MsgParserUtil.parse hands back: the business ext parsed for
 * the given message type, with msgInfo's follow and card fields copied onto it. The test pairs
 * BytesCodec output with compress true and StringCodec output with compress false. A second test
 * goes through parseByMsgType for group system messages and shows that non-numeric ids or unknown
 * types yield null.
 */
package com.zaltatro.dorvatia.push.message.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.BytesCodec;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GroupSysMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.push.message.proto.groupsys.GroupSysMsg;
import com.zaltatro.dorvatia.push.message.proto.media.MediaMsg;
import com.zaltatro.dorvatia.push.message.proto.msgext.GoToInfo;
import com.zaltatro.dorvatia.push.message.proto.msgext.MediaData;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The message center's ext field of a chat message: decoded, its business part parsed by the
 * message type, and the follow and card fields of msgInfo merged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgParserUtilTest {

    @Before
    public void setUp() {
        // A parse failure is logged through the host.
        TestHost.install();
    }

    @Test
    public void aCardMessageKeepsItsMediaAndTakesTitleJumpAndFollowFromMsgInfo() throws Exception {
        MediaMsg media = new MediaMsg();
        media.cloudFileName = "pic.jpg";
        media.w = 320;
        MsgExt msgExt = new MsgExt();
        msgExt.businessExt = MessageNano.toByteArray(media);
        msgExt.mediaData = new MediaData();
        // The empty middle url is expected to be dropped, so the parsed list has two entries, not
        // three.
        msgExt.mediaData.urls = new String[] {"http://a/1.jpg", "", "http://a/2.jpg"};
        msgExt.msgInfo = new MsgInfo();
        msgExt.msgInfo.followOnEach = 1;
        msgExt.msgInfo.interactiveTag = 2;
        msgExt.msgInfo.title = "card";
        msgExt.msgInfo.goToType = 3;
        msgExt.msgInfo.goToInfo = new GoToInfo();
        msgExt.msgInfo.goToInfo.goToPage = "room";
        msgExt.msgInfo.goToInfo.cmdParam = "rid=9";
        byte[] bytes = MessageNano.toByteArray(msgExt);

        // Type 5 with compress true: the BytesCodec output is read back as ASCII. Type 5 is
        // expected to carry both the media fields and msgInfo's card fields (title, jump type and
        // jump target).
        MsgExtInfo info = MsgParserUtil.parse(new String(BytesCodec.encode(bytes), StandardCharsets.US_ASCII), 5, true);
        MediaMsgBusinessExt ext = (MediaMsgBusinessExt) info.getExtBusinessData();
        assertEquals("pic.jpg", ext.cloudFileName);
        assertEquals(320, ext.w);
        assertEquals(1, ext.followOnEach);
        assertEquals(2, ext.interactiveTag);
        assertEquals("card", ext.title);
        assertEquals(3, ext.goToType);
        assertEquals("room", ext.goToPage);
        assertEquals("rid=9", ext.cmdParam);
        // The urls land in info.msgData, separate from the business ext, and the blank entry is
        // gone.
        assertEquals("[http://a/1.jpg, http://a/2.jpg]", info.msgData.urls.toString());

        // Without business bytes the follow fields still arrive; other types get no card fields.
        msgExt.businessExt = new byte[0];
        // Type 1 with an empty business part still yields a MediaMsgBusinessExt, so followOnEach
        // from msgInfo has somewhere to land, while title stays empty.
        MsgExtInfo plain = MsgParserUtil.parse(StringCodec.encode(MessageNano.toByteArray(msgExt)), 1, false);
        MediaMsgBusinessExt made = (MediaMsgBusinessExt) plain.getExtBusinessData();
        assertEquals(1, made.followOnEach);
        assertEquals("", made.title);
        // An empty ext string gives null rather than an empty MsgExtInfo.
        assertNull(MsgParserUtil.parse("", 5, false));
    }

    @Test
    public void aGroupNoticeNeedsNumericIdsAndUnknownTypesGiveNothing() {
        GroupSysMsg msg = new GroupSysMsg();
        msg.groupNotifySubType = 2;
        msg.notifyMsg = "apply";
        // The ids arrive as strings and are read as longs: "11", "22" and "33" become 11L, 22L and
        // 33L.
        msg.notifyId = "11";
        msg.groupId = "22";
        msg.kugouId = "33";
        GroupSysMsgBusinessExt ext = (GroupSysMsgBusinessExt) MsgParserUtil.parseByMsgType(MessageNano.toByteArray(msg), 40);
        assertEquals(2, ext.getGroupNotifySubType());
        assertEquals("apply", ext.getNotifyMsg());
        assertEquals(11L, ext.getNotifyId());
        assertEquals(22L, ext.getGroupId());
        assertEquals(33L, ext.getKugouId());
        assertTrue(ext.isShowInGroupSys());

        // A letter in the group id makes the numeric conversion fail, and the test expects null
        // for type 41 with this id.
        msg.groupId = "g22";
        assertNull(MsgParserUtil.parseByMsgType(MessageNano.toByteArray(msg), 41));
        // Type 99 has no parser, so parseByMsgType returns null instead of throwing.
        assertNull(MsgParserUtil.parseByMsgType(MessageNano.toByteArray(msg), 99));
    }
}
