/*
 * Carries an emoticon message identified by a tab id and an emoticon id plus an image url, and
 * maps it to and from flat JSON. toJson writes the same keys that parse reads, so one can read
 * back what the other wrote. The alert falls back to a fixed placeholder text both at construction
 * and when the parsed JSON has no "alert".
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonMessage extends KuqunBaseMsgContent {
    private String alert = "[表情]";
    private int source = 5;
    private String nickname;
    private String url;
    private String location;

    private int tabId;
    private int emoId;

    public EmoticonMessage() {
    }

    public EmoticonMessage(String msg) {
        super(msg);
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("alert", getAlert());
            jsonObject.put("nickname", nickname);
            jsonObject.put("location", location);
            jsonObject.put("url", url);
            jsonObject.put("tabid", tabId);
            jsonObject.put("emoid", emoId);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String msg) {
        // A null or empty string returns before parsing, so every field keeps its current value.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.alert = json.optString("alert", "[表情]");
            this.nickname = json.optString("nickname");
            this.location = json.optString("location");
            this.url = json.optString("url");
            this.tabId = json.optInt("tabid");
            this.emoId = json.optInt("emoid");
            // A missing "source" becomes 0 here, not the initial 5, whereas a missing alert keeps
            // its placeholder default.
            this.source = json.optInt("source");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void setLocation(String location) {
        this.location = location;
    }

    public String getAlert() {
        return alert;
    }

    public String getUrl() {
        return url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public int getTabId() {
        return tabId;
    }

    public int getEmoId() {
        return emoId;
    }
}
