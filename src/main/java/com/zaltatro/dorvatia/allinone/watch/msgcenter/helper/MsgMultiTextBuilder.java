/*
 * Built on MsgBuilder with empty content, it lets the base toJson write the common keys and
 * msgExt. It then parses that string back and lays its own texts over it. The setters must be
 * called before toJson, and empty values add no keys.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a local message of two texts: the first under content and text1, the second under
 * text2, and the pattern of the emoticons in them under emojiRegex.
 */
public class MsgMultiTextBuilder extends MsgBuilder {

    private String text1;
    private String text2;
    private String emojiRegex;

    public MsgMultiTextBuilder(String emojiRegex, int msgType, int chatType, int followOnEach, String requestId) {
        // The content starts empty, so the base writes content "" and a non-empty text1 replaces
        // it later.
        super("", msgType, chatType, followOnEach, requestId, 0);
        this.emojiRegex = emojiRegex;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setEmojiRegex(String emojiRegex) {
        this.emojiRegex = emojiRegex;
    }

    @Override
    public String toJson() {
        // The base output is reparsed instead of being built anew, so the msgExt encoding stays
        // exactly the base's.
        String json = super.toJson();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // An empty or null text1 leaves content as the empty string from the base.
            if (!TextUtils.isEmpty(text1)) {
                jsonObj.put("content", text1);
                jsonObj.put("text1", text1);
            }
            if (!TextUtils.isEmpty(text2)) {
                jsonObj.put("text2", text2);
            }
            if (!TextUtils.isEmpty(emojiRegex)) {
                jsonObj.put("emojiRegex", emojiRegex);
            }
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
    }
}
