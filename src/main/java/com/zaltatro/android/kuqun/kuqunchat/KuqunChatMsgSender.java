/*
 * Builds outgoing chat message payloads and local placeholder items for the group chat. Each send
 * method validates its input, reports APM data under key 40103 (some only when hasApm is set),
 * fills a content object with the nickname from getSenderNick and the user's location, serializes
 * it with toJson and hands the JSON to MsgCenterApi.sendMsg. On failed validation it returns false
 * without sending. Overloads without an id pass -1. buildMsgList, getMsgForUI and
 * createLocalMsgForUI create unsent KuqunMsgEntityForUI items marked local, whose ids are chained
 * through MsgCenterApi.getLastMsgId.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmoticonMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.packprop.PackPropResManager;
import com.zaltatro.common.apm.auto.ServiceApmTracer;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 酷群聊天消息的发送与本地消息构建
 */

public class KuqunChatMsgSender {

    /**
     * Overload that sends with id -1 and hasApm false, so the start tags are skipped but an empty
     * content still reports its failure.
     */
    public static boolean sendRequestMsg(final String content, ArrayList<Long> echoIds, int chatId, boolean isNoFilter) {
        return sendRequestMsg(content, echoIds, chatId, -1, isNoFilter, false);
    }

    /**
     * Sends text as msgType 201, which KuqunMsgEntityForUI parses back as ChatMessage. Returns
     * false only for empty content, otherwise true once the JSON is handed over; the result says
     * nothing about delivery.
     */
    public static boolean sendRequestMsg(final String content, ArrayList<Long> echoIds, int chatId, long id, boolean isNoFilter, boolean hasApm) {

        if (hasApm) {
            KuqunUtilsCommon.reportApmPara("40103", "1");
        }
        // This failure report runs whether or not hasApm is set, unlike the parameter and start
        // tags.
        if (TextUtils.isEmpty(content)) {
            KuqunUtilsCommon.reportApm("40103", "E4", "1001", "02");
            KuqunUtilsCommon.reportApmState("40103", false);
            return false;
        }
        if (hasApm) {
            ServiceApmTracer.getInstance().addTag("40103", "delay_start");
        }

        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setAlert(content);
        chatMessage.setNickname(getSenderNick());

        //聊天消息带上用户位置
        String location = FellowTownUtils.getUserLocation(UserInfoHelper.getUserId());
        chatMessage.setLocation(location);
        chatMessage.setMsgType(201);
        chatMessage.addEchoIds(echoIds);

        // The bubble is attached only when both its id and colour are non-empty; an id with an
        // empty colour sends a plain message, and the prop number is added only inside this
        // branch.
        String bubbleId = PackPropResManager.getInstance().getBubbleId();
        String bubbleColor = PackPropResManager.getInstance().getBubbleColor();
        if (!TextUtils.isEmpty(bubbleId) && !TextUtils.isEmpty(bubbleColor)) {
            chatMessage.setBubble(bubbleId);
            chatMessage.setRgb(bubbleColor);
            String propNumber = PackPropResManager.getInstance().getPropNumber();
            if (!TextUtils.isEmpty(propNumber)) {
                chatMessage.setPropNumber(propNumber);
            }
        }

        String msgContent = chatMessage.toJson();
        // The fifth argument is false here and for emoticons, while image and voice sends pass
        // true.
        MsgCenterApi.sendMsg(UserInfoHelper.getUserId(), chatId, msgContent, id, false, false, isNoFilter);
        return true;

    }


    /**
     * Validates filepath as an existing image file and sends an ImageMessage of type 202 carrying
     * the local path, the original flag and the file size. Every APM call here, including the
     * failure report, is gated on hasApm.
     */
    public static boolean sendSongMsg(String filepath, boolean isOriginal, long filesize, int chatId, long id, boolean isNoFilter, boolean hasApm) {

        if (hasApm) {
            KuqunUtilsCommon.reportApmPara("40103", "3");
        }
        if (TextUtils.isEmpty(filepath) || !FileUtils.isFileExist(filepath) || !FileUtils.isValidImageFile(filepath)) {
            if (hasApm) {
                KuqunUtilsCommon.reportApm("40103", "E4", "1001", "02");
                KuqunUtilsCommon.reportApmState("40103", false);
            }

            return false;
        }
        if (hasApm) {
            ServiceApmTracer.getInstance().addTag("40103", "delay_start");
        }
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setLocPath(filepath);
        imageMessage.setOriginal(isOriginal);
        imageMessage.setOriginalSize(filesize);
        String location = FellowTownUtils.getUserLocation(UserInfoHelper.getUserId());
        imageMessage.setLocation(location);
        imageMessage.setMsgType(202);
        imageMessage.setNickname(getSenderNick());
        String msgContent = imageMessage.toJson();
        MsgCenterApi.sendMsg(UserInfoHelper.getUserId(), chatId, msgContent, id, true, false, isNoFilter);
        return true;
    }


    public static boolean sendVoiceMsg(String filepath, int chatId, int audTime, boolean isBroadcast, boolean isNoFilter) {
        return sendVoiceMsg(filepath, chatId, audTime, isBroadcast, -1, isNoFilter);
    }

    /**
     * Sends a voice clip as type 204 when isBroadcast is set and 203 otherwise; both parse back as
     * KuqunVoiceMsgContent, whose alert text follows from that type. APM reporting here is
     * unconditional.
     */
    public static boolean sendVoiceMsg(String filepath, int chatId, int audTime, boolean isBroadcast, long id, boolean isNoFilter) {

        KuqunUtilsCommon.reportApmPara("40103", "2");
        // audTime is not checked and is sent as timelen.
        if (TextUtils.isEmpty(filepath) || !FileUtils.isFileExist(filepath) || !FileUtils.isValidVoiceFile(filepath)) {
            KuqunUtilsCommon.reportApm("40103", "E4", "1001", "02");
            KuqunUtilsCommon.reportApmState("40103", false);
            return false;
        }
        ServiceApmTracer.getInstance().addTag("40103", "delay_start");

        final KuqunVoiceMsgContent voiceMsgEntity = new KuqunVoiceMsgContent();
        voiceMsgEntity.setLocPath(filepath);
        String location = FellowTownUtils.getUserLocation(UserInfoHelper.getUserId());
        voiceMsgEntity.setLocation(location);
        voiceMsgEntity.setTimelen(audTime);
        if (isBroadcast) {
            voiceMsgEntity.setMsgType(204);
        } else {
            voiceMsgEntity.setMsgType(203);
        }

        voiceMsgEntity.setNickname(getSenderNick());
        String msgContent = voiceMsgEntity.toJson();
        MsgCenterApi.sendMsg(UserInfoHelper.getUserId(), chatId, msgContent, id, true, false, isNoFilter);
        return true;
    }


    public static boolean sendEmotionMsg(EmotionInfo emotion, int chatId, boolean isNoFilter) {
        return sendEmotionMsg(emotion, chatId, -1L, isNoFilter);
    }

    /**
     * Sends an emoticon as type 205. It is rejected only when null or when both src and img are
     * empty; the url comes from src alone, so an emotion with only img passes and is sent with
     * whatever getSrc returns.
     */
    public static boolean sendEmotionMsg(EmotionInfo emotion, int chatId, long id, boolean isNoFilter) {

        KuqunUtilsCommon.reportApmPara("40103", "5");
        if (emotion == null || (TextUtils.isEmpty(emotion.getSrc()) && TextUtils.isEmpty(emotion.getImg()))) {
            KuqunUtilsCommon.reportApm("40103", "E4", "1001", "02");
            KuqunUtilsCommon.reportApmState("40103", false);
            return false;
        }
        ServiceApmTracer.getInstance().addTag("40103", "delay_start");

        EmoticonMessage emoticonMessage = new EmoticonMessage();
        emoticonMessage.setMsgType(205);
        emoticonMessage.setNickname(getSenderNick());
        String location = FellowTownUtils.getUserLocation(UserInfoHelper.getUserId());
        emoticonMessage.setLocation(location);
        emoticonMessage.setUrl(emotion.getSrc());
        emoticonMessage.setTabId(emotion.getType());
        emoticonMessage.setEmoId(emotion.getEmoId());

        String msgContent = emoticonMessage.toJson();
        MsgCenterApi.sendMsg(UserInfoHelper.getUserId(), chatId, msgContent, id, false, false, isNoFilter);
        return true;
    }


    /**
     * Shows a one-button dialog saying the local file was deleted so resending failed; touching
     * outside does not close it, and listener receives the button action.
     */
    public static void showResendFailedDialog(DelegateFragment fragment, DialogActionListener listener) {
        MessageDialog dialog = new MessageDialog(fragment.getHostContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setActionListener(listener);
        dialog.setButtonMode(-1);
        dialog.setTitleVisible(false);
        dialog.setMessage("本地文件被删，重发失败");
        dialog.setPositiveHint("确定");
        dialog.show();
    }


    /**
     * Returns the current user's nickname from the member cache when present and non-empty,
     * otherwise the value of KuQunConfig.getDefaultUrl(), which is read on every call.
     */
    public static String getSenderNick() {
        String sendNick = KuQunConfig.getDefaultUrl();
        KuQunMember me = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        if (me != null && !TextUtils.isEmpty(me.getNick_name())) {
            return me.getNick_name();
        }
        return sendNick;
    }

    /**
     * Builds one local item per entry of msgTypeList, in order, each stamped with userid. Null or
     * empty input yields Collections.emptyList(), and adding to that list throws
     * UnsupportedOperationException.
     */
    public static List<KuqunMsgEntityForUI> buildMsgList(int chatType, long lastMsgid, int[] msgTypeList, long userid) {
        if (msgTypeList == null || msgTypeList.length == 0)
            return Collections.emptyList();
        List<KuqunMsgEntityForUI> list = new ArrayList<>();
        for (int msgType : msgTypeList) {
            KuqunMsgEntityForUI temp = getMsgForUI(chatType, msgType, lastMsgid);
            temp.setUserid(userid);
            list.add(temp);
            // Chains ids: with types {a, b} and lastMsgid L, item a gets getLastMsgId(tag, L) = m1
            // and item b gets getLastMsgId(tag, m1).
            lastMsgid = temp.msgid;
        }
        return list;
    }

    public static KuqunMsgEntityForUI getMsgForUI(int chatType, int msgType, long lastMsgId) {
        long msgId = MsgCenterApi.getLastMsgId(MsgHelper.getTagByChatType(chatType), lastMsgId);
        return createLocalMsgForUI(msgType, msgId, "");
    }

    /**
     * Like the other overload, but localOnlyFile becomes the message body when non-empty.
     */
    public static KuqunMsgEntityForUI getMsgForUI(int chatType, int msgType, long lastMsgId, String localOnlyFile) {
        long msgId = MsgCenterApi.getLastMsgId(MsgHelper.getTagByChatType(chatType), lastMsgId);
        return createLocalMsgForUI(msgType, msgId, localOnlyFile);
    }

    /**
     * Creates an unsent item for the current user with addtime in epoch seconds (12345 ms becomes
     * 12), marked islocal with send status 2.
     */
    public static KuqunMsgEntityForUI createLocalMsgForUI(int msgType, long msgId, String localOnlyFile) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.msgtype = msgType;
        msgEntity.uid = UserInfoHelper.getUserId();
        msgEntity.addtime = System.currentTimeMillis() / 1000;
        msgEntity.msgid = msgId;
        // An empty localOnlyFile leaves message as MsgEntity set it, and the KuqunMsgEntityForUI
        // constructor parses a body only when it is non-empty.
        if (!TextUtils.isEmpty(localOnlyFile))//本地消息直接赋值
            msgEntity.message = localOnlyFile;
        KuqunMsgEntityForUI tmpMsg = new KuqunMsgEntityForUI(msgEntity);
        tmpMsg.islocal = true;
        tmpMsg.setSendStatus(2);
        return tmpMsg;
    }
}
