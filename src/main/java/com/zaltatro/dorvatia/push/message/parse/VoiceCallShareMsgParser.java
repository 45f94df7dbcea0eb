/*
 * Parses a voice call share protobuf payload into a VoiceCallShareMsgExt. It copies the follow and
 * interaction values plus the sub type, coupon, text, duration, id and coin fields. Null or empty
 * bytes and a payload that fails to parse return null.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.VoiceCallShareMsgExt;

public class VoiceCallShareMsgParser {
    public VoiceCallShareMsgExt parse(byte[] bytes, int msgType) {
        com.zaltatro.dorvatia.push.message.proto.voiceshare.VoiceCallShareMsg voiceCallShareMsg = null;
        VoiceCallShareMsgExt voiceCallShareMsgExt = null;
        if (bytes != null && bytes.length > 0) {
            try {
                voiceCallShareMsg = com.zaltatro.dorvatia.push.message.proto.voiceshare.VoiceCallShareMsg.parseFrom(bytes);
            }
            catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }

        // The entity is created before the check and is returned only when a message was parsed.
        voiceCallShareMsgExt = new VoiceCallShareMsgExt();

        if(voiceCallShareMsg != null) {
            voiceCallShareMsgExt.followOnEach = voiceCallShareMsg.followOnEach;
            voiceCallShareMsgExt.interactiveTag = voiceCallShareMsg.interactiveTag;
            voiceCallShareMsgExt.followOnOther = voiceCallShareMsg.followOnOther;

            // Payload fields that are not set arrive with the protobuf defaults.
            voiceCallShareMsgExt.subMsgType = voiceCallShareMsg.subMsgType;
            voiceCallShareMsgExt.couponType = voiceCallShareMsg.couponType;
            voiceCallShareMsgExt.title = voiceCallShareMsg.title;
            voiceCallShareMsgExt.url = voiceCallShareMsg.url;
            voiceCallShareMsgExt.content = voiceCallShareMsg.content;
            voiceCallShareMsgExt.duration = voiceCallShareMsg.duration;
            voiceCallShareMsgExt.kugouId = voiceCallShareMsg.kugouId;
            voiceCallShareMsgExt.coin = voiceCallShareMsg.coin;

            return voiceCallShareMsgExt;
        }

        return null;
    }
}
