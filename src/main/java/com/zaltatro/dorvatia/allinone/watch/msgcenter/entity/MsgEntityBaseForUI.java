/*
 * Wraps a chat message for display. parseChatContent reads the JSON string in the inherited
 * message field and fills text, tips, media paths, read flag, error state and an extension object
 * built by ChatIdUtils.parseMsgExtInfo. Both the MsgEntity constructor and updateMessage run that
 * parse. The update* methods change one field and pass the same JSON key to ChatIdUtils. isRemove
 * and isKickedMsg compare the parsed extension with GlobalUser to decide how group notices show,
 * and compareTo orders messages newest first.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgEntityBaseForUI extends com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI {
    public String requestId = "";
    /*
     * 收发信息主体,根据收发消息类型，区分信息主体类型
     */
    public int fxMsgType = -1;
    /*
     * 收发信息类型,消息路由，标识这条消息应该发给谁
     */
    public int fxChatType;
    // 文本内容
    protected String content = "";
    protected String msgExt = "";
    /**
     * Only the value 2 matters here: parseChatContent passes comp == 2 to
     * ChatIdUtils.parseMsgExtInfo.
     */
    protected int comp;//是否支持发送  0 或1支持，2兼容
    /*
     * 附加信息
     */
    public MsgExtInfo msgExtInfo;
    /*
     * 消息发送失败原因
     */
    public String errorMsg;
    /*
     * 消息发送失败错误码
     */
    public int errorCode;
    public String sendTips;
    public long fakeMsgid;

    public String tips;
    public int showTips;
    public String relationTips;
    public String tipsLogo;
    protected String mediaFilePath = "";
    protected String mediaUrl = "";
    //图片和视频消息还需要缩略图
    protected String thumbnailFilePath = "";
    /**
     * parseChatContent also uses 1 as the default when "isRead" is absent, so only an explicit 0
     * makes isUnRead true.
     */
    protected int isRead = 1; //默认是已读
    public IntimacyLevelEntity mIntimacyLevelEntity;
    public int mpInviteState = -1; //邀请状态
    public boolean isCurrentPlay; //是否正在播放音频
    public boolean isJunkMsg = false;
    public boolean isFromJunkBox = false;

    public MsgEntityBaseForUI() {

    }

    /**
     * The superclass constructor runs first so that message is filled before parseChatContent
     * reads it.
     */
    public MsgEntityBaseForUI(MsgEntity msg) {
        super(msg);
        parseChatContent();
    }

    public int getIsRead() {
        return isRead;

    }

    public boolean isUnRead() {
        return isRead == 0;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isCurrentPlay() {
        return isCurrentPlay;
    }

    public void setCurrentPlay(boolean currentPlay) {
        isCurrentPlay = currentPlay;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Replaces the raw JSON and parses it again. Any key missing from the new string resets its
     * field to the optString or optInt default.
     */
    public void updateMessage(String messsage) {
        this.message = messsage;
        parseChatContent();
    }

    /**
     * An empty message leaves every field as it was. Any exception, such as invalid JSON, is
     * printed and swallowed, so fields assigned before the failing step keep their new values and
     * later ones keep their old values.
     */
    protected void parseChatContent() {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject contentObj = new JSONObject(message);
            // tag is the only field kept when its key is absent. Every field below is overwritten
            // with an empty string, 0 or the given fallback.
            if (contentObj.has("tag")) {
                tag = contentObj.optString("tag");
            }
            content = contentObj.optString("content");
            tips = contentObj.optString("tips");
            showTips = contentObj.optInt("showTips");
            requestId = contentObj.optString("id");
            comp = contentObj.optInt("comp");
            fxChatType = contentObj.optInt("chatType");
            fxMsgType = contentObj.optInt("fxMsgType");
            mediaFilePath = contentObj.optString("mediaFilePath");
            mediaUrl = contentObj.optString("mediaUrl");
            thumbnailFilePath = contentObj.optString("thumbnailFilePath");
            mediaUrl = contentObj.optString("mediaUrl");
            isRead = contentObj.optInt("isRead", 1);
            msgExt = contentObj.optString("msgExt");
            // Needs msgExt, fxMsgType and comp to be parsed first. It must also run before the
            // sendTips block that reads msgExtInfo.
            msgExtInfo = ChatIdUtils.parseMsgExtInfo(msgExt, fxMsgType, comp == 2);
            // sendTips starts from "localSendTips". When isMySend is true, a non-empty sendTips in
            // the extension data overrides it; otherwise a non-empty receiverTips does. Example:
            // local "a", sender side, extension sendTips "b" gives "b"; an empty extension
            // sendTips keeps "a".
            sendTips = contentObj.optString("localSendTips", "");
            if (null != msgExtInfo && msgExtInfo.getExtBusinessData() != null) {
                if (isMySend()) {
                    if (!TextUtils.isEmpty(msgExtInfo.getExtBusinessData().sendTips)) {
                        sendTips = msgExtInfo.getExtBusinessData().sendTips;
                    }
                } else {
                    if (!TextUtils.isEmpty(msgExtInfo.getExtBusinessData().receiverTips)) {
                        sendTips = msgExtInfo.getExtBusinessData().receiverTips;
                    }

                }

            }
            errorMsg = contentObj.optString("errorMsg", "");
            errorCode = contentObj.optInt("errorCode");
            relationTips = contentObj.optString("relationTips");
            tipsLogo = contentObj.optString("tipsLogo");
            mpInviteState = contentObj.optInt("mpInviteState", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fxMsgType 41 with a GroupSysMsgBusinessExt payload of sub-type 5 or 7 can return true.
     * Such a notice is hidden when its user id differs from GlobalUser.getUserId() and kept when
     * they match. Every other message returns false.
     */
    public boolean isRemove() {
        boolean isRemoving = false;
        if (fxMsgType == 41) {
            MsgFollowInfo mExtBusinessData = msgExtInfo != null ? msgExtInfo.getExtBusinessData() : null;
            if (mExtBusinessData instanceof GroupSysMsgBusinessExt) {
                GroupSysMsgBusinessExt notifyInfo = ((GroupSysMsgBusinessExt) mExtBusinessData);
                int type = notifyInfo.getGroupNotifySubType();
                long kugouId = notifyInfo.getKugouId();
                if (type == 5 || type == 7) {
                    if (kugouId == GlobalUser.getUserId()) {
                        isRemoving = false;
                        AppLog.debug("fans_group_chat", "MsgEntityBaseForUI: isRemove: 主态展示");
                    } else {
                        isRemoving = true;
                        AppLog.debug("fans_group_chat", "MsgEntityBaseForUI: isRemove: 客态不展示");
                    }
                }
            }
        }
        return isRemoving;
    }

    /**
     * True only for fxMsgType 41 with a GroupSysMsgBusinessExt payload of sub-type 5 whose user id
     * equals the current user. Sub-type 7 never counts here, unlike in isRemove.
     */
    public boolean isKickedMsg() {
        boolean isKicked = false;
        if (fxMsgType == 41) {
            MsgFollowInfo mExtBusinessData = msgExtInfo != null ? msgExtInfo.getExtBusinessData() : null;
            if (mExtBusinessData instanceof GroupSysMsgBusinessExt) {
                GroupSysMsgBusinessExt notifyInfo = ((GroupSysMsgBusinessExt) mExtBusinessData);
                int type = notifyInfo.getGroupNotifySubType();
                long kugouId = notifyInfo.getKugouId();
                if (type == 5 && kugouId == GlobalUser.getUserId()) {
                    isKicked = true;
                }
            }
        }
        return isKicked;
    }

    @Override
    public int getSendStatus() {
        return sendState;
    }

    @Override
    public void setSendStatus(int sendState) {
        this.sendState = sendState;
    }

    /**
     * Any value other than -1 wins, including 0. The deprecated msgType in msgExtInfo is read only
     * while the field still holds -1.
     */
    public int getFxMsgType() {
        if (fxMsgType != -1) {
            return fxMsgType;
        }
        if (msgExtInfo != null) {
            return msgExtInfo.msgType;
        }
        return -1;
    }

    /**
     * Falls back to msgExtInfo only when fxChatType holds -1, which needs "chatType" -1 in the
     * JSON or a caller assigning it. The field starts at 0.
     */
    public int getFxChatType() {
        if (fxChatType != -1) {
            return fxChatType;
        }
        if (this.msgExtInfo != null) {
            return this.msgExtInfo.chatType;
        }
        return -1;
    }

    public MsgExtInfo getMsgExtInfo() {
        return msgExtInfo;
    }

    public MsgFollowInfo getExtBusinessData() {
        return msgExtInfo != null ? msgExtInfo.getExtBusinessData() : null;
    }

    public void setMsgExtInfo(MsgExtInfo msgExtInfo) {
        this.msgExtInfo = msgExtInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSendTips() {
        return sendTips;
    }

    public void setSendTips(String sendTips) {
        this.sendTips = sendTips;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTextContent() {
        return content;
    }

    public void setTextContent(String textContent) {
        this.content = textContent;
    }

    /**
     * Sorts newest first: addtime decides, and msgid breaks ties, both in descending order.
     * Example: this.addtime 200 and another.addtime 100 give signum(-100) = -1, so this sorts
     * first. Long.signum keeps the result within -1..1 rather than narrowing a long difference to
     * int.
     */
    @Override
    public int compareTo(MsgEntity another) {
        if (another.addtime != addtime) {
            return Long.signum(another.addtime - addtime);
        }
        return Long.signum(another.msgid - msgid);
    }

    /**
     * Compares only when the argument's requestId is non-empty, so two messages that both lack a
     * requestId are not treated as the same request.
     */
    public boolean isSameRequest(MsgEntityBaseForUI msg) {
        if (msg != null && !TextUtils.isEmpty(msg.requestId)) {
            return msg.requestId.equals(requestId);
        }
        return false;
    }

    public boolean isSameMsgId(MsgEntityBaseForUI msg) {
        return msg != null && msg.msgid == msgid;
    }

    /**
     * sendState 3 and 1 are the only values counted as not sent; every other value passes.
     */
    public boolean isSendSuccss() {
        return sendState != 3 &&
                sendState != 1;
    }

    public static boolean isSendSuccess(int sendState) {
        return sendState != 3 &&
                sendState != 1;
    }

    public boolean isSelfHiMsg() {
        return fakeMsgid == msgid;
    }

    /**
     * Returns the argument itself when it is already this type, so changes to the result also
     * affect the caller's object. Otherwise it builds and parses a new wrapper. A null argument
     * returns null.
     */
    public static MsgEntityBaseForUI transformMsg(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return null;
        }
        if (msgEntity instanceof MsgEntityBaseForUI) {
            return (MsgEntityBaseForUI) msgEntity;
        }
        return new MsgEntityBaseForUI(msgEntity);
    }

    /**
     * Wraps every element in a new ChatMsgEntityForUI, even elements that are already UI types.
     * Null or empty input returns a new empty list, never null.
     */
    public static List<ChatMsgEntityForUI> changeMsgEntitys(List<MsgEntity> list) {
        if (list != null && list.size() > 0) {
            List<ChatMsgEntityForUI> res = new ArrayList<>(list.size());
            for (MsgEntity entity : list) {
                ChatMsgEntityForUI chat = new ChatMsgEntityForUI(entity);
                res.add(chat);
            }
            return res;
        }
        return new ArrayList<>(1);
    }

    /**
     * An empty path returns false and leaves the field untouched. Otherwise the field changes
     * first, and the method returns what ChatIdUtils.updateStringField reports for the same
     * "mediaFilePath" key that parseChatContent reads. A false result can therefore still leave
     * the field changed.
     */
    public boolean updateMediaFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        mediaFilePath = filePath;
        return ChatIdUtils.updateStringField(this, "mediaFilePath", filePath);
    }

    public boolean updateMediaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        mediaUrl = url;
        return ChatIdUtils.updateStringField(this, "mediaUrl", url);
    }

    /**
     * Stores 1 or 0, the encoding that isUnRead and parseChatContent use, then passes it to
     * ChatIdUtils under "isRead". There is no early false return here.
     */
    public boolean updateReadStatus(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
        return ChatIdUtils.updateIntField(this, "isRead", this.isRead);
    }

    /**
     * Clears the three values that parseChatContent fills from errorMsg, errorCode and
     * localSendTips. errorMsg and sendTips become null, not empty.
     */
    public void clearErrorTip() {
        setErrorMsg(null);
        setErrorCode(0);
        setSendTips(null);
    }

    /**
     * Reads the raw field, not getFxMsgType, so a message still at -1 never counts as media.
     */
    public boolean isMediaMsg() {
        return fxMsgType == 4 || fxMsgType == 1
                || fxMsgType == 2;
    }

    @Override
    public String toString() {
        return "MsgEntityBaseForUI{" +
                ", requestId='" + requestId +
                ", fxChatType=" + fxChatType +
                ", fxMsgType=" + fxMsgType +
                ", content='" + (content == null ? "" : content) + '\'' +
                ", msgExt='" + (msgExt == null ? "" : msgExt) + '\'' +
                ", comp=" + comp +
                ", msgExtInfo=" + (msgExtInfo == null ? "" : msgExtInfo) +
                ", errorMsg='" + (errorMsg == null ? "" : errorMsg) + '\'' +
                ", errorCode=" + errorCode +
                ", sendTips='" + sendTips + '\'' +
                ", fakeMsgid=" + fakeMsgid +
                ", tips='" + (tips == null ? "" : tips) + '\'' +
                ", showTips=" + showTips +
                ", relationTips='" + (relationTips == null ? "" : relationTips) + '\'' +
                ", tipsLogo='" + (tipsLogo == null ? "" : tipsLogo) + '\'' +
                ", mediaFilePath='" + (mediaFilePath == null ? "" : mediaFilePath) + '\'' +
                ", mediaUrl='" + (mediaUrl == null ? "" : mediaUrl) + '\'' +
                ", thumbnailFilePath='" + (thumbnailFilePath == null ? "" : thumbnailFilePath) + '\'' +
                ", isRead=" + isRead +
                ", isCurrentPlay=" + isCurrentPlay +
                ", mIntimacyLevelEntity=" + (mIntimacyLevelEntity == null ? "" : mIntimacyLevelEntity) +
                ", mpInviteState=" + mpInviteState +
                ", isJunkMsg=" + isJunkMsg +
                '}';
    }
}
