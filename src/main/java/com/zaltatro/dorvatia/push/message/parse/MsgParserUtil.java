/*
 * Turns an encoded ext string into a MsgExtInfo. The string is decoded to bytes, optionally passed
 * through BytesCodec, and parsed as a MsgExt protobuf, and its media URLs and business payload are
 * copied out. parseByMsgType routes the business payload bytes by msgType to a per-type parser or
 * to an inline protobuf or JSON decode. Each route yields a MsgFollowInfo subtype or null.
 * applyMediaFields then merges follow and interaction values from the MsgExt's own msgInfo into
 * that result, and creates a MediaMsgBusinessExt when no business data was produced, so it has to
 * run after the business payload is parsed.
 */
package com.zaltatro.dorvatia.push.message.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.BytesCodec;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BottleBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GroupSysMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.LiveStatusBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.PicJumpBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.PlainMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.Private1V1ChatBusinessExt;
import com.zaltatro.dorvatia.proto.messages.MessagesBase;
import com.zaltatro.dorvatia.proto.messages.UserMessages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MsgParserUtil {
    /**
     * Returns null for a null or empty ext. IOExceptions from decoding or protobuf parsing are not
     * caught and reach the caller. needEncode true means the bytes from StringCodec still need a
     * BytesCodec decode before they form a protobuf.
     */
    public static MsgExtInfo parse(String ext, int msgType, boolean needEncode) throws IOException {
        byte[] bytes;
        if (!TextUtils.isEmpty(ext)) {
            MsgExtInfo extInfo = new MsgExtInfo();
            bytes = StringCodec.decode(ext);
            // InvalidProtocolBufferNanoException is an IOException, so a malformed payload
            // propagates through the throws clause.
            com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt msgExt = com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt.parseFrom(
                    needEncode ? BytesCodec.decode(bytes) : bytes);
            // Both branches return the same extInfo, so a null parse result still yields an object
            // holding only default fields.
            if (msgExt != null) {
                extInfo.chatType = msgExt.chatType;
                extInfo.msgType = msgExt.msgType;
                com.zaltatro.dorvatia.push.message.proto.msgext.MediaData mediaData = msgExt.mediaData;
                if (mediaData != null) {
                    extInfo.msgData = new MsgExtInfo.MsgData();
                    // Null or empty URL entries are dropped, and a missing urls array gives an
                    // empty list. For example, urls {"a", "", "b"} becomes [a, b].
                    List<String> list = new ArrayList<>(0);
                    int length = mediaData.urls != null ? mediaData.urls.length : 0;
                    for (int i = 0; i < length; i++) {
                        String str = mediaData.urls[i];
                        if (!TextUtils.isEmpty(str)) {
                            list.add(str);
                        }
                    }
                    extInfo.msgData.urls = list;
                }
                extInfo.businessExt = msgExt.businessExt;
                // An absent or zero-length businessExt skips per-type parsing and leaves
                // extBusinessData for applyMediaFields to fill.
                if (extInfo.businessExt != null && extInfo.businessExt.length > 0) {
                    extInfo.setExtBusinessData(parseByMsgType(extInfo.businessExt, msgType));
                }
                // Runs after setExtBusinessData so that values from the business payload take
                // priority over msgInfo.
                applyMediaFields(msgType, msgExt, extInfo);
                return extInfo;
            }
            return extInfo;
        }
        return null;
    }

    /**
     * 将 MsgExt 中的关注/互动等字段合并进 extBusinessData，不存在时新建 MediaMsgBusinessExt。
     */
    private static void applyMediaFields(int msgType, com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt msgExt,
                                         MsgExtInfo extInfo) {
        if (msgExt == null || extInfo == null || msgExt.msgInfo == null) {
            return;
        }
        // This also covers the case where parseByMsgType returned null for an unlisted type or a
        // failed parse.
        MsgFollowInfo follow = extInfo.getExtBusinessData();
        if (follow == null) {
            follow = new MediaMsgBusinessExt();
            extInfo.setExtBusinessData(follow);
        }
        com.zaltatro.dorvatia.push.message.proto.msgext.MsgInfo mediaInfo = msgExt.msgInfo;
        // 仅在 businessExt 未填充时才补，避免覆盖已有值
        if (follow.followOnEach <= 0) {
            // A value of zero or below counts as unset. A businessExt followOnEach of 0 with a
            // msgInfo value of 1 gives 1, while a businessExt value of 2 stays 2.
            follow.followOnEach = mediaInfo.followOnEach;
        }
        if (follow.interactiveTag <= 0) {
            follow.interactiveTag = mediaInfo.interactiveTag;
        }
        // type=5 时补充 title/goToType 等字段
        if (msgType == 5 && follow instanceof MediaMsgBusinessExt) {
            MediaMsgBusinessExt media = (MediaMsgBusinessExt) follow;
            // Unlike the follow fields, title and goToType overwrite whatever the business payload
            // set.
            media.title = mediaInfo.title;
            media.goToType = mediaInfo.goToType;
            com.zaltatro.dorvatia.push.message.proto.msgext.GoToInfo cmd = mediaInfo.goToInfo;
            // Without goToInfo, the page, command and parameter keep their earlier values.
            if (cmd != null) {
                media.goToPage = cmd.goToPage;
                media.goToCmd = cmd.goToCmd;
                media.cmdParam = cmd.cmdParam;
            }
        }
    }

    /**
     * Returns null for unlisted types and whenever a guarded branch fails to parse. Types 0, 1, 2,
     * 4 and 5 all share MediaMsgParser.
     */
    public static MsgFollowInfo parseByMsgType(byte[] bytes, int msgType) {
        if (msgType == 4) {
            return new MediaMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 8) {
            // Type 8 ignores the payload bytes and returns an empty PlainMsgEntity.
            return new PlainMsgEntity();
        }
        else if (msgType == 11 || msgType == 12 || msgType == 20) {
            return new GiftMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 0 || msgType == 5 || msgType == 1 || msgType == 2) {
            return new MediaMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 14) {
            return new NoticeMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 15 || msgType == 36) {
            return new PartyInviteMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 17) {
            return new VoiceCallShareMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 18) {
            return new VoiceCallRecordParser().parse(bytes, msgType);
        }
        else if (msgType == 21) {
            return new InviteMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 22 || msgType == 25) {
            return new ExtMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 24) {
            return new InviteMsgAltParser().parse(bytes, msgType);
        }
        else if (msgType == 28) {
            return new LimitGiftMsgParser().parse(bytes, msgType);
        }
        else if (msgType == 40 || msgType == 41) {
            // Any exception yields null, including a NumberFormatException from the three
            // Long.parseLong calls on the string id fields. A null parse result falls through to
            // the final return null.
            try {
                com.zaltatro.dorvatia.push.message.proto.groupsys.GroupSysMsg retIdentify
                        = com.zaltatro.dorvatia.push.message.proto.groupsys.GroupSysMsg.parseFrom(bytes);
                if (retIdentify != null) {
                    GroupSysMsgBusinessExt ext = new GroupSysMsgBusinessExt();
                    ext.setGroupNotifySubType(retIdentify.groupNotifySubType);
                    ext.setNotifyMsg(retIdentify.notifyMsg);
                    ext.setNotifyId(Long.parseLong(retIdentify.notifyId));
                    ext.setGroupId(Long.parseLong(retIdentify.groupId));
                    ext.setKugouId(Long.parseLong(retIdentify.kugouId));
                    return ext;
                }
            }
            catch (Exception e) {
                AppLog.debug("fans_group_chat",
                        "MsgParserUtil: parseByMsgType: 群聊系统消息解析异常，msgType 40|41");
                e.printStackTrace();
                return null;
            }
        }
        else if (msgType == 38 || msgType == 44) {
            // Handled like the group system branch: a non-numeric star id or a parse failure logs
            // and returns null.
            try {
                com.zaltatro.dorvatia.push.message.proto.livestatus.LiveStatusMsg retIdentify
                        = com.zaltatro.dorvatia.push.message.proto.livestatus.LiveStatusMsg.parseFrom(bytes);
                if (retIdentify != null) {
                    LiveStatusBusinessExt ext = new LiveStatusBusinessExt();
                    ext.setStarKugouId(Long.parseLong(retIdentify.starKugouId));
                    ext.setRoomId(retIdentify.roomId);
                    ext.setDesc(retIdentify.desc);
                    ext.setImgUrl(retIdentify.imgUrl);
                    return ext;
                }
            }
            catch (Exception e) {
                AppLog.debug("fans_group_chat",
                        "MsgParserUtil: parseByMsgType: 开播通知消息解析异常，msgType 38");
                e.printStackTrace();
                return null;
            }
        }
        else if (msgType == 16) {
            // The payload is read as JSON using the platform default charset. Gson errors are not
            // caught here and propagate as unchecked exceptions.
            InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(bytes));
            BottleBusinessExt ext = new Gson().fromJson(inputStreamReader, BottleBusinessExt.class);
            if (ErrorLogger.isEnabled()) {
                ErrorLogger.log("dev", "BottleBusinessExt : " + ext);
            }
            return ext;
        }
        else if (msgType == 42) {
            // 语音工具邀请消息
            try {
                // Any parse failure returns null. On success the entity is flagged as an invite,
                // which the type 43 branch does not do.
                UserMessages.UserInfo2 userInfo = UserMessages.UserInfo2.parseFrom(bytes);
                Private1V1ChatBusinessExt ext = new Private1V1ChatBusinessExt();
                ext.setVoiceToolInviteMsg(userInfo);
                ext.setInviteMsg(true);
                return ext;
            }
            catch (Exception e) {
                return null;
            }
        }
        else if (msgType == 43) {
            // 语音工具邀请答复消息
            try {
                MessagesBase.StatRequest statRequest = MessagesBase.StatRequest.parseFrom(bytes);
                Private1V1ChatBusinessExt ext = new Private1V1ChatBusinessExt();
                ext.setVoiceToolInviteAnswerMsg(statRequest);
                return ext;
            }
            catch (Exception e) {
                return null;
            }
        }
        else if (msgType == 121 || msgType == 120 || msgType == 117) {
            // Within this group, 117 and 120 get their own parsers and only 121 reaches
            // PbNoticeParser.
            if (msgType == 117) {
                return new GreetMsgParser().parse(bytes, msgType);
            }
            if (msgType == 120) {
                return new StarAICardMsgParser().parse(bytes, msgType);
            }
            return PbNoticeParser.INSTANCE.parse(bytes, msgType);
        }
        else if (msgType == 122) {
            // 图片跳转消息
            try {
                // Only the jump and picture URLs are copied, and any failure returns null.
                com.zaltatro.dorvatia.push.message.proto.picjump.PicJumpMessages.PicJumpMsg picJump =
                        com.zaltatro.dorvatia.push.message.proto.picjump.PicJumpMessages.PicJumpMsg.parseFrom(bytes);
                PicJumpBusinessExt ext = new PicJumpBusinessExt();
                ext.setJumpUrl(picJump.jumpUrl);
                ext.setPicUrl(picJump.picUrl);
                return ext;
            }
            catch (Exception e) {
                return null;
            }
        }
        // Reached for unlisted types, and when the group or live status parse returns null without
        // throwing.
        return null;
    }
}
