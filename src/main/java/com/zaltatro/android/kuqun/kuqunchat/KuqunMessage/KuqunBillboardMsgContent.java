/*
 * Holds a billboard message: parse fills the title, content, group id, id and top text from JSON,
 * and toJson writes most of them back. The JSON key msgid maps to the userId field in both
 * directions, while billboardTop and enabled are not written by toJson, so a round trip drops
 * them.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunBillboardMsgContent extends KuqunBaseMsgContent {

    private long userId;
    private int groupId;
    private String title;
    private String content;
    private String billboardTop;
    private boolean enabled;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getBillboardTop() {
        return billboardTop;
    }
    public void setBillboardTop(String billboardTop) {
        this.billboardTop = billboardTop;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True only when msgType equals 2147483637, one of the two types KuqunMsgEntityForUI routes to
     * this class; type 118 gives false.
     */
    public boolean isBillboardType() {
        boolean result = false;
        if(msgType == 2147483637) {
            result = true;
        }
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public KuqunBillboardMsgContent(String message) {
        super(message);
    }

    public long getUserid() {
        return userId;
    }

    @Override
    public String toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("msgtype", this.msgType);
            jsonObject.put("content", this.content);
            jsonObject.put("title", this.title);
            jsonObject.put("groupid", this.groupId);
            jsonObject.put("msgid", this.userId);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }

        return jsonObject.toString();
    }

    @Override
    public void parse(String message) {
        // An empty message leaves every field at its default; missing string keys become empty
        // strings through optString, missing numbers become 0 and a missing msgtype becomes -1.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            this.msgType = jsonObject.optInt("msgtype", -1);
            this.content = jsonObject.optString("content");
            this.title = jsonObject.optString("title");
            this.groupId = jsonObject.optInt("groupid");
            this.userId = jsonObject.optLong("msgid");
            this.billboardTop = jsonObject.optString("billboardTop");
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }

    }
}
