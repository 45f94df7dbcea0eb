/*
 * Parses a notice protobuf payload into a NoticeMsgBusinessExt by copying every field one to one,
 * with no conversion. Null or empty input and a payload that fails protobuf parsing both give
 * null.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt;

public class NoticeMsgParser {
    public NoticeMsgBusinessExt parse(byte[] bytes, int msgType) {
        com.zaltatro.dorvatia.push.message.proto.notice.NoticeMsg extendNoticeMessage = null;
        NoticeMsgBusinessExt noticeMsgBusinessExt = null;
        // An empty array is never passed to the protobuf decoder.
        if (bytes != null && bytes.length > 0) {
            try {
                extendNoticeMessage = com.zaltatro.dorvatia.push.message.proto.notice.NoticeMsg.parseFrom(bytes);
            }
            catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        // The entity is built before the null check but is discarded whenever no message was
        // parsed.
        noticeMsgBusinessExt = new NoticeMsgBusinessExt();

        if(extendNoticeMessage != null) {
            noticeMsgBusinessExt.subType = extendNoticeMessage.subType;
            noticeMsgBusinessExt.currentLevel = extendNoticeMessage.currentLevel;
            noticeMsgBusinessExt.currentIntimacy = extendNoticeMessage.currentIntimacy;
            noticeMsgBusinessExt.intimacyPercent = extendNoticeMessage.intimacyPercent;
            noticeMsgBusinessExt.isFriend = extendNoticeMessage.isFriend;
            noticeMsgBusinessExt.friendTips = extendNoticeMessage.friendTips;
            noticeMsgBusinessExt.connectId = extendNoticeMessage.connectId;
            noticeMsgBusinessExt.channelId = extendNoticeMessage.channelId;
            noticeMsgBusinessExt.fromKugouId = extendNoticeMessage.fromKugouId;
            noticeMsgBusinessExt.toKugouId = extendNoticeMessage.toKugouId;
            noticeMsgBusinessExt.type = extendNoticeMessage.type;
            noticeMsgBusinessExt.linkedTime = extendNoticeMessage.linkedTime;
            noticeMsgBusinessExt.remainTime = extendNoticeMessage.remainTime;
            noticeMsgBusinessExt.operateTime = extendNoticeMessage.operateTime;
            noticeMsgBusinessExt.fromName = extendNoticeMessage.fromName;
            noticeMsgBusinessExt.fromLogo = extendNoticeMessage.fromLogo;
            noticeMsgBusinessExt.inCome = extendNoticeMessage.inCome;
            noticeMsgBusinessExt.fromCommentType = extendNoticeMessage.fromCommentType;
            noticeMsgBusinessExt.toCommentType = extendNoticeMessage.toCommentType;
            noticeMsgBusinessExt.content = extendNoticeMessage.content;
            noticeMsgBusinessExt.num = extendNoticeMessage.num;
            noticeMsgBusinessExt.toLogo = extendNoticeMessage.toLogo;
            noticeMsgBusinessExt.toName = extendNoticeMessage.toName;
            noticeMsgBusinessExt.title = extendNoticeMessage.title;
            noticeMsgBusinessExt.url = extendNoticeMessage.url;
            noticeMsgBusinessExt.intimacy = extendNoticeMessage.intimacy;
            noticeMsgBusinessExt.followType = extendNoticeMessage.followType;
            noticeMsgBusinessExt.limitType = extendNoticeMessage.limitType;

            // Fields absent from the payload carry the protobuf defaults into the entity.
            return noticeMsgBusinessExt;
        }

        // parseByMsgType passes this null on as the business data, which leaves applyMediaFields
        // to create a default entity when msgInfo is present.
        return null;
    }
}
