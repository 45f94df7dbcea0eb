/*
 * Decodes LimitGiftMsg push bytes into a new LimitGiftMsgBusinessExt with nine copied fields, or
 * null for null, empty or malformed input.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.LimitGiftMsgBusinessExt;

/**
 * Copies a protobuf LimitGiftMsg into LimitGiftMsgBusinessExt (message type 28).
 */
public class LimitGiftMsgParser {
    public LimitGiftMsgBusinessExt parse(byte[] bytes, int msgType) {
        // Empty input is refused before parsing, since an empty array would decode to an
        // all-default message.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        com.zaltatro.dorvatia.push.message.proto.limitgift.LimitGiftMsg msg;
        try {
            msg = com.zaltatro.dorvatia.push.message.proto.limitgift.LimitGiftMsg.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            return null;
        }
        LimitGiftMsgBusinessExt ext = new LimitGiftMsgBusinessExt();
        // Names match the proto field for field, so a field renamed on either side breaks
        // compilation here rather than failing at run time.
        ext.acitvityId = msg.acitvityId;
        ext.auctionId = msg.auctionId;
        ext.productId = msg.productId;
        ext.auctionName = msg.auctionName;
        ext.bidTitle = msg.bidTitle;
        ext.contentBody = msg.contentBody;
        ext.yourBidCoin = msg.yourBidCoin;
        ext.competitorBidCoin = msg.competitorBidCoin;
        ext.status = msg.status;
        return ext;
    }
}
