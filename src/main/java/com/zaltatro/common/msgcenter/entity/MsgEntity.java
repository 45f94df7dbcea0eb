package com.zaltatro.common.msgcenter.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the message centre as the server and the local store hold it: the chat tag, the
 * sender, the message id and time, and the JSON body in message.
 */
public class MsgEntity {

    // sender's user id
    public long uid;
    // current user's id, the owner of the local copy
    public long myuid;
    // chat the message belongs to, e.g. "gfm:<groupId>" for a group
    public String tag;
    public long msgid;
    // JSON body
    public String message;
    public long addtime;
    public int msgtype;
    // true for the last message of a history page that has nothing older
    public boolean isLast;
    public int type;
    // 0 sent, 1 sending, 2 failed
    public int sendState;
    public boolean isDelete;
    public int isMsgDone;
    public int showType;
    // 1 for a message sent with high priority
    public int mark;
    // group the message is sent to, for group chats
    public int groupId;
    public long groupIdLong;
    public int mode;
    // sender's location as the chat item shows it
    public String location;
    // 1 when the server asks not to reply to the message
    public int norep;

    public MsgEntity() {
    }

    /**
     * Copies every stored field of msg.
     */
    public MsgEntity(MsgEntity msg) {
        if (msg == null) {
            return;
        }
        uid = msg.uid;
        myuid = msg.myuid;
        tag = msg.tag;
        msgid = msg.msgid;
        message = msg.message;
        addtime = msg.addtime;
        msgtype = msg.msgtype;
        isLast = msg.isLast;
        type = msg.type;
        sendState = msg.sendState;
        isDelete = msg.isDelete;
        isMsgDone = msg.isMsgDone;
        showType = msg.showType;
        mark = msg.mark;
        groupId = msg.groupId;
        groupIdLong = msg.groupIdLong;
        mode = msg.mode;
        location = msg.location;
        norep = msg.norep;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True when the body carries an expire time (seconds) that has passed.
     */
    public boolean isExceeded() {
        if (message == null || message.length() == 0) {
            return false;
        }
        try {
            long expireTime = new JSONObject(message).optLong("expiretime", 0L);
            return expireTime > 0 && expireTime <= System.currentTimeMillis() / 1000L;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Tag of the group chat with the given group id.
     */
    public static String makeGfmTag(long groupId) {
        return "gfm:" + groupId;
    }

    /**
     * Builds a message from one item of a history or push list. myUid is the current user; isLast
     * marks the last item of a page that has more after it.
     */
    public static MsgEntity buildFromJson(JSONObject json, long myUid, boolean isLast) throws JSONException {
        MsgEntity entity = new MsgEntity();
        entity.myuid = myUid;
        entity.uid = json.optLong("uid");
        entity.tag = json.getString("tag");
        entity.msgid = json.getLong("msgid");
        entity.addtime = json.optLong("addtime");
        entity.msgtype = json.optInt("msgtype");
        Object body = json.opt("message");
        entity.message = body == null || body == JSONObject.NULL ? "" : body.toString();
        entity.isLast = isLast;
        entity.initFromMessage();
        return entity;
    }

    /**
     * Takes the message type from the JSON body when the entity has none yet.
     */
    public void initFromMessage() {
        if (msgtype != 0 || message == null || message.length() == 0) {
            return;
        }
        try {
            msgtype = new JSONObject(message).optInt("msgtype", msgtype);
        } catch (JSONException e) {
            // a body that is no JSON object keeps the type it has
        }
    }

    @Override
    public String toString() {
        return "MsgEntity{tag=" + tag + ", msgid=" + msgid + ", uid=" + uid + ", msgtype=" + msgtype
                + ", addtime=" + addtime + ", sendState=" + sendState + "}";
    }
}
