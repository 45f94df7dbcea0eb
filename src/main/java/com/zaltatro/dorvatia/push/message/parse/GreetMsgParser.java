/*
 * Decodes greet push bytes into a new FxKQGreetMsgBusinessExt with eleven fields copied, or null
 * for null, empty or malformed input.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.FxKQGreetMsgBusinessExt;

/**
 * Copies a protobuf GreetMsg into FxKQGreetMsgBusinessExt (message type 117); content, uid and
 * msgtype are left for the receiver, which fills them from the message.
 */
public class GreetMsgParser {
    public FxKQGreetMsgBusinessExt parse(byte[] bytes, int msgType) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        com.zaltatro.dorvatia.push.message.proto.greet.GreetMsg msg;
        try {
            msg = com.zaltatro.dorvatia.push.message.proto.greet.GreetMsg.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            // The parse error is only printed, not rethrown, so a caller sees the same null as for
            // empty input and cannot tell the two apart.
            e.printStackTrace();
            return null;
        }
        // Fields the bytes leave out keep whatever default GreetMsg gives them; nothing here
        // checks or replaces them.
        FxKQGreetMsgBusinessExt ext = new FxKQGreetMsgBusinessExt();
        ext.status = msg.status;
        ext.groupId = msg.groupId;
        ext.nickname = msg.nickname;
        ext.userLogo = msg.userLogo;
        ext.gender = msg.gender;
        ext.age = msg.age;
        ext.constellation = msg.constellation;
        ext.city = msg.city;
        ext.distance = msg.distance;
        ext.occupation = msg.occupation;
        ext.tips = msg.tips;
        return ext;
    }
}
