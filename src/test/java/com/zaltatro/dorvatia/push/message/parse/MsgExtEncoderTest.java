/*
 * Round-trips a MsgBuilder through MsgExtEncoder.encode and back through MsgParserUtil.parse, once
 * without and once with compression. The same compress flag is passed to both sides. The test
 * checks that the message type, the chat type and the follow flag survive the trip.
 */
package com.zaltatro.dorvatia.push.message.parse;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ext field of a chat message the user sends (MsgBuilder): what the receiving side reads back
 * from it, plain or compressed.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgExtEncoderTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void aSentMessagesTypeChatAndFollowStateReachTheReceiver() throws Exception {
        // The asserts below expect msgType 1, chatType 2 and followOnEach 1 to come out of these
        // constructor arguments.
        MsgBuilder message = new MsgBuilder("hi", 1, 2, 1, "r1");
        for (boolean compress : new boolean[] {false, true}) {
            String ext = new MsgExtEncoder().encode(message, compress);
            // The type given to parse is 1, the same as the message type, so the business part is
            // read back as a MediaMsgBusinessExt.
            MsgExtInfo info = MsgParserUtil.parse(ext, 1, compress);
            assertEquals(1, info.msgType);
            assertEquals(2, info.chatType);
            assertEquals(1, ((MediaMsgBusinessExt) info.getExtBusinessData()).followOnEach);
        }
    }
}
