package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a local text message of up to three texts: the first is the content, the second and
 * third go under text2 and text3, and the pattern of the emoticons in them under emojiRegex.
 */
public class MsgTextBuilder extends MsgBuilder {

    private String text2;
    private String text3;
    private String emojiRegex;

    public MsgTextBuilder(String content, int msgType, int chatType, int followOnEach, String requestId) {
        super(content, msgType, chatType, followOnEach, requestId, 0);
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public void setEmojiRegex(String emojiRegex) {
        this.emojiRegex = emojiRegex;
    }

    @Override
    public String toJson() {
        String json = super.toJson();
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (!TextUtils.isEmpty(text2)) {
                jsonObj.put("text2", text2);
            }
            if (!TextUtils.isEmpty(text3)) {
                jsonObj.put("text3", text3);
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
