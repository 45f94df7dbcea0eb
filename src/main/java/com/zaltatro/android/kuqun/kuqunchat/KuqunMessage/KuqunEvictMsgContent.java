/*
 * Parses the content of type 123 messages: the evictor and evictee ids, a type code and a user id
 * read from JSON. With no toJson override it serializes to null, and KuqunMsgEntityForUI.isEvictee
 * compares getEvictee with the current user.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunEvictMsgContent extends KuqunBaseMsgContent {

    private int type;
    private long evictor;
    private long evictee;
    private long userId;

    public int getType() {
        return type;
    }

    public long getEvictor() {
        return evictor;
    }

    public long getEvictee() {
        return evictee;
    }

    public KuqunEvictMsgContent(String message) {
        super(message);
    }


    @Override
    public void parse(String message) {
        // Empty input leaves every field at 0.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            this.msgType = jsonObject.optInt("msgtype", -1);
            this.userId = jsonObject.optLong("userid");
            this.type = jsonObject.optInt("type");
            this.evictor = jsonObject.optLong("evictor");
            this.evictee = jsonObject.optLong("evictee");
        } catch (JSONException e) {

            KgLog.ignoreThrowable(e);
        }

    }
}
