package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the message builders: the fields every chat message body carries, under the keys that
 * MsgEntityBaseForUI reads back (content, fxMsgType, chatType, comp).
 */
public class MsgBaseEntity {

    protected String text;
    /** Message type (fxMsgType). */
    protected int type;
    /** Chat type (chatType). */
    protected int messageType;
    /** Whether the receiver supports the message: 0 or 1 supported, 2 compatible (comp). */
    protected int subType;
    /** Text shown for the message. */
    protected String pendantIcon;

    public MsgBaseEntity(String text, int messageId, int messageType, int subType, String pendantIcon) {
        this.text = text;
        this.type = messageId;
        this.messageType = messageType;
        this.subType = subType;
        this.pendantIcon = pendantIcon;
    }

    protected void putBaseInfo(JSONObject jsonObj) throws JSONException {
        jsonObj.put("content", pendantIcon != null ? pendantIcon : text);
        jsonObj.put("fxMsgType", type);
        jsonObj.put("chatType", messageType);
        jsonObj.put("comp", subType);
    }
}
