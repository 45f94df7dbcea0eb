/*
 * The fields are fixed at construction. toJson assembles the plain keys and hands this builder to
 * MsgExtEncoder for the msgExt value. The static buildMessage helpers construct a builder and call
 * toJson in one step, and build() is the same as toJson. Subclasses such as MsgMultiTextBuilder
 * override toJson to add keys on top of this output.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.push.message.parse.MsgExtEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Builds the JSON body of a chat message, under the keys that MsgEntityBaseForUI reads back
 * (content, fxMsgType, chatType, id, msgExt); the msgExt is the encoded MsgExt of its types.
 */
public class MsgBuilder {

    private final String content;
    private final int msgType;
    private final int chatType;
    private final int followOnEach;
    private final String requestId;
    private final long groupId;

    public MsgBuilder(String content, int msgType, int chatType, int followOnEach, String requestId, long groupId) {
        this.content = content;
        this.msgType = msgType;
        this.chatType = chatType;
        this.followOnEach = followOnEach;
        this.requestId = requestId;
        this.groupId = groupId;
    }

    public MsgBuilder(String content, int msgType, int chatType, int followOnEach, String requestId) {
        // A groupId of 0 means toJson writes no groupId key.
        this(content, msgType, chatType, followOnEach, requestId, 0);
    }

    public int getMsgType() {
        return msgType;
    }

    public int getChatType() {
        return chatType;
    }

    public int getFollowOnEach() {
        return followOnEach;
    }

    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            jsonObj.put("fxMsgType", msgType);
            jsonObj.put("chatType", chatType);
            jsonObj.put("id", requestId);
            // Only a positive group id is written; 0 or less leaves the key out.
            if (groupId > 0) {
                jsonObj.put("groupId", groupId);
            }
            // The encoder receives this builder itself, so any override or subclass state it reads
            // is taken from this object.
            jsonObj.put("msgExt", new MsgExtEncoder().encode(this, false));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public String build() {
        // Calls the possibly overridden toJson, so subclasses get their extra keys here as well.
        return toJson();
    }

    public static String buildMessage(String content, int msgType, int chatType, int followOnEach, String requestId) {
        return new MsgBuilder(content, msgType, chatType, followOnEach, requestId, 0).toJson();
    }

    public static String buildMessage(String content, int msgType, int chatType, int followOnEach, String requestId, long groupId) {
        return new MsgBuilder(content, msgType, chatType, followOnEach, requestId, groupId).toJson();
    }

    /** Body of a message to a group chat (chatType 1) or to one user. */
    public static String buildGroupMessage(String content, int msgType, int chatType, int followOnEach, String requestId, long groupId) {
        // Nothing is checked here: the group or private choice rests entirely on the chatType and
        // groupId passed in, and a groupId of 0 leaves the key out.
        return buildMessage(content, msgType, chatType, followOnEach, requestId, groupId);
    }
}
