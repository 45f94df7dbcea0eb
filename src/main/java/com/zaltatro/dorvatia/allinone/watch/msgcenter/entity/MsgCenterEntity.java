/*
 * Builds a conversation row from a stored MsgEntity by copying its fields once in the constructor.
 * The avatar, name and subtitle are worked out again on every call. They come from the stored
 * profile of the peer when the user sent the last message, and otherwise from the JSON in message.
 * The live, online and fans getters read msgCenterStatus and return 0, "" or false until it is
 * set. The group getters read the kept msgEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;

import org.json.JSONObject;

/**
 * One conversation row of the message centre: the last message of a conversation (tag) with its
 * unread count and, once loaded, the peer's live and online status.
 */
public class MsgCenterEntity extends BaseMsgCenterItem {
    public String tag = "";
    public long uid;
    public long msgid;
    public long lastmsgid;
    public int msgType;
    public long addtime;
    public String message = "";
    public int unreadCount;
    public int sendState;
    public boolean isDelete;
    /**
     * Kept for the group checks; the no-argument constructor leaves it null, so isGroupChat is
     * false and getGroupId is 0 for such a row.
     */
    public MsgEntity msgEntity;
    /**
     * Null until the peer's status is loaded. Each status getter checks it first, so a fresh row
     * shows offline and not live instead of throwing.
     */
    public MsgCenterStatusEntity msgCenterStatus;

    public MsgCenterEntity() {
    }

    public MsgCenterEntity(MsgEntity entity) {
        // A null entity leaves every field at its default: tag and message "", numbers 0, and
        // msgEntity null.
        if (entity != null) {
            tag = entity.tag;
            uid = entity.uid;
            msgid = entity.msgid;
            msgType = entity.msgtype;
            addtime = entity.addtime;
            message = entity.message;
            sendState = entity.sendState;
            isDelete = entity.isDelete;
            msgEntity = entity;
        }
    }

    /**
     * The message field is the JSON payload of the last message; returns it parsed, or null.
     */
    private JSONObject messageJson() {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            // Parsed anew on every call with no caching, so each of the avatar, name and subtitle
            // getters pays for a parse. Malformed JSON is caught and yields null, so the callers
            // fall back to "".
            return new JSONObject(message);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isGroupChat() {
        // Either id being positive marks a group; both at 0 makes it one-to-one.
        return msgEntity != null && (msgEntity.groupId > 0 || msgEntity.groupIdLong > 0);
    }

    @Override
    public int getEntityType() {
        return MsgCenterType.TYPE_CENTER_CONVERSATION;
    }

    @Override
    public long getMsgid() {
        return msgid;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * The stored profile of the one-to-one peer when the last message is the user's own: the
     * user's messages carry no name or avatar.
     */
    private SenderInfo ownLastPeer() {
        // When the target equals uid, the peer sent the last message, so its own JSON names it.
        // For example, target 200 and uid 100 looks up 200. A null from the store also falls
        // through to the JSON.
        return getTargetId() != uid ? MsgCenterDataStore.getSenderInfo(getTargetId()) : null;
    }

    @Override
    public String getAvatarUrl() {
        SenderInfo peer = ownLastPeer();
        if (peer != null) {
            return peer.getUserLogo();
        }
        JSONObject object = messageJson();
        // optString gives "" when the key is absent, so a payload without userlogo shows no avatar
        // rather than null.
        return object != null ? object.optString("userlogo") : "";
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public String getNickNameTitle() {
        SenderInfo peer = ownLastPeer();
        if (peer != null) {
            return peer.getNickName();
        }
        JSONObject object = messageJson();
        return object != null ? object.optString("nickname") : "";
    }

    @Override
    public String getSubTitle() {
        JSONObject object = messageJson();
        if (object == null) {
            return "";
        }
        String alert = object.optString("alert");
        // alert wins; an empty or absent alert falls back to content. For example,
        // {"alert":"","content":"hi"} gives "hi".
        return !TextUtils.isEmpty(alert) ? alert : object.optString("content");
    }

    @Override
    public long getTimeStamp() {
        return addtime;
    }

    @Override
    public int getBoxResId() {
        return 0;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public boolean isSendSuccessOrDel() {
        // A deleted message counts here whatever its send state. Otherwise only state 0 does, so a
        // failed send (neither 0 nor 1) is neither successful nor sending.
        return sendState == 0 || isDelete;
    }

    @Override
    public boolean isSending() {
        // Only state 1 on a row that is not deleted shows as sending, so this and
        // isSendSuccessOrDel are never both true.
        return sendState == 1 && !isDelete;
    }

    @Override
    public int getOnlineStatus() {
        return msgCenterStatus != null ? msgCenterStatus.onlineStatus : 0;
    }

    @Override
    public int getLiveStatus() {
        return msgCenterStatus != null ? msgCenterStatus.liveStatus : 0;
    }

    @Override
    public int getYsLiveStatus() {
        return msgCenterStatus != null ? msgCenterStatus.ysStatus : 0;
    }

    @Override
    public String getLiveStatusText() {
        return msgCenterStatus != null ? msgCenterStatus.liveText : "";
    }

    @Override
    public int getYsKugouId() {
        return msgCenterStatus != null ? msgCenterStatus.ysKugouId : 0;
    }

    @Override
    public int getRoomId() {
        return msgCenterStatus != null ? msgCenterStatus.roomId : 0;
    }

    @Override
    public long getTargetId() {
        // uid is the last message's sender, which may be the user; a one-to-one chat's other
        // party is the other uid of its tag.
        return MsgHelper.isChatTag(tag) ? MsgCenterDataStore.getTargetId(tag) : uid;
    }

    @Override
    public long getGroupId() {
        if (msgEntity == null) {
            return 0;
        }
        // The long id is preferred when positive. For example, groupIdLong 0 and groupId 55 gives
        // 55.
        return msgEntity.groupIdLong > 0 ? msgEntity.groupIdLong : msgEntity.groupId;
    }

    @Override
    public boolean isFans() {
        // Only fansType 1 counts as a fan; a missing status gives false.
        return msgCenterStatus != null && msgCenterStatus.fansType == 1;
    }
}
