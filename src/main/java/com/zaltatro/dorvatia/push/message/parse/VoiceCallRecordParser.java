/*
 * Parses a voice call record protobuf payload into a VoiceCallRecordExt, copying the follow and
 * interaction values. The optional calling and called users are mapped into separate UserInfo
 * objects. Null or empty input and a malformed payload both give null.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallRecordExt;

public class VoiceCallRecordParser {

    public VoiceCallRecordExt parse(byte[] bytes, int msgType) {
        com.zaltatro.dorvatia.push.message.proto.voicecall.VoiceCallRecord voiceCallRecord = null;
        VoiceCallRecordExt voiceCallRecordExt = null;
        if (bytes != null && bytes.length > 0) {
            try {
                voiceCallRecord = com.zaltatro.dorvatia.push.message.proto.voicecall.VoiceCallRecord.parseFrom(bytes);
            }
            catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        voiceCallRecordExt = new VoiceCallRecordExt();

        if(voiceCallRecord != null) {
            voiceCallRecordExt.followOnEach = voiceCallRecord.followOnEach;
            voiceCallRecordExt.interactiveTag = voiceCallRecord.interactiveTag;
            voiceCallRecordExt.followOnOther = voiceCallRecord.followOnOther;

            com.zaltatro.dorvatia.push.message.proto.voicecall.VoiceCallUser from = voiceCallRecord.fromUser;
            com.zaltatro.dorvatia.push.message.proto.voicecall.VoiceCallUser to = voiceCallRecord.toUser;

            // Each side is mapped only when present. A record without a sender or receiver leaves
            // that field untouched and still returns the entity.
            if (from != null) {
                // The id, content and logo are copied into a fresh UserInfo instead of keeping the
                // protobuf object.
                VoiceCallRecordExt.UserInfo userInfo = new VoiceCallRecordExt.UserInfo();
                userInfo.kugouId = from.kugouId;
                userInfo.content = from.content;
                userInfo.logo = from.logo;
                voiceCallRecordExt.fromUserInfo = userInfo;
            }
            if (to != null) {
                VoiceCallRecordExt.UserInfo userInfo = new VoiceCallRecordExt.UserInfo();
                userInfo.kugouId = to.kugouId;
                userInfo.content = to.content;
                userInfo.logo = to.logo;
                voiceCallRecordExt.toUserInfo = userInfo;
            }

            return voiceCallRecordExt;
        }

        return null;
    }
}
