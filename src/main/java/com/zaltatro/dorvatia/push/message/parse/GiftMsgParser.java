/*
 * Decodes gift push bytes into a new GiftMsgBusinessExt, returning null for null, empty or
 * malformed input, so callers must null-check before use.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt;

/**
 * Copies a protobuf GiftMsg into GiftMsgBusinessExt (message types 11, 12 and 20).
 */
public class GiftMsgParser {
    public GiftMsgBusinessExt parse(byte[] bytes, int msgType) {
        // An empty array would still parse to an all-default GiftMsg, so it is refused here rather
        // than yielding an ext filled with default values.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        com.zaltatro.dorvatia.push.message.proto.gift.GiftMsg msg;
        try {
            msg = com.zaltatro.dorvatia.push.message.proto.gift.GiftMsg.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            return null;
        }
        GiftMsgBusinessExt ext = new GiftMsgBusinessExt();
        ext.id = msg.id;
        ext.name = msg.name;
        ext.url = msg.url;
        ext.num = msg.num;
        ext.shape = msg.shape;
        ext.sendGiftGlobalId = msg.sendGiftGlobalId;
        return ext;
    }
}
