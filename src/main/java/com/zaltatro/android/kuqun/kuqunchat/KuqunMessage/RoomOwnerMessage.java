/*
 * Carries a room owner's id, an image url and a followed flag, with a JSON form that uses
 * snake_case keys for the flag and the image. toJson writes "source", but parse never reads it, so
 * source stays at its initial 5 on parsed messages.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomOwnerMessage extends KuqunBaseMsgContent {
    private boolean isFollowed;
    private String imgUrl;
    private int source = 5;
    private long ownerId;

    public RoomOwnerMessage() {
    }

    public RoomOwnerMessage(String msg) {
        super(msg);
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("ownerId", ownerId);
            jsonObject.put("is_followed", isFollowed);
            jsonObject.put("img_url", imgUrl);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String msg) {
        // Empty input returns early. Otherwise a missing "is_followed" parses as false and a
        // missing "ownerId" as 0.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.ownerId = json.optLong("ownerId");
            this.isFollowed = json.optBoolean("is_followed");
            this.imgUrl= json.optString("img_url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getOwnerId() {
        return ownerId;
    }
}
