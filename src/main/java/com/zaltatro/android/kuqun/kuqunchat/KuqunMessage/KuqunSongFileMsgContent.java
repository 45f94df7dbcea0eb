/*
 * Parses a message's user, group, song, admin and contributor ids, file name and state from JSON;
 * only state is readable afterwards, and with no toJson override the object serializes to null.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunSongFileMsgContent extends KuqunBaseMsgContent {

    private long userId;
    private int groupId;
    private String songId;
    private String fileName;
    private int adminId;
    private int contriId;
    private int state;

    public int getState() {
        return state;
    }

    public KuqunSongFileMsgContent(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {

        // There is no empty check, so an empty message reaches the JSONObject constructor and ends
        // in the logged JSONException, leaving every field at its default.
        try {
            JSONObject jsonObject = new JSONObject(message);
            this.msgType = jsonObject.optInt("msgtype", -1);
            this.userId = jsonObject.optLong("userid");
            this.groupId = jsonObject.optInt("groupid");
            this.songId = jsonObject.optString("songid");
            fileName = jsonObject.optString("filename");
            adminId = jsonObject.optInt("adminid");
            contriId = jsonObject.optInt("contri_id");
            state = jsonObject.optInt("state");




        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }

    }
}
