/*
 * Serializes the message type, chat type and follow-on-each value from a MsgBuilder into a MsgExt
 * protobuf and turns the bytes into a string. The compress flag chooses between BytesCodec output
 * wrapped as a String and StringCodec encoding.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.zaltatro.dorvatia.allinone.common.utils.BytesCodec;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgBuilder;

import java.io.IOException;

public class MsgExtEncoder {

    public String encode(MsgBuilder builder, boolean compress) throws IOException {
        com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt retChatInfo = new com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt();
        retChatInfo.msgType = builder.getMsgType();
        retChatInfo.chatType = builder.getChatType();

        com.zaltatro.dorvatia.push.message.proto.msgext.MsgInfo retMsgInfo = new com.zaltatro.dorvatia.push.message.proto.msgext.MsgInfo();
        retMsgInfo.followOnEach = builder.getFollowOnEach();
        retChatInfo.msgInfo = retMsgInfo;

        byte[] extBytes = com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt.toByteArray(retChatInfo);

        // The BytesCodec result becomes a String through the platform default charset, not through
        // StringCodec.
        if (compress) {
            return new String(BytesCodec.encode(extBytes));
        }

        return StringCodec.encode(extBytes);
    }
}
