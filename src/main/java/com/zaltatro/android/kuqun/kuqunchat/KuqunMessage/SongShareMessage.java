/*
 * Represents a shared song. parse keeps the raw "data" object and also builds a KGSong from it,
 * and toJson writes that same raw object back. Because the object is stored whole, keys that
 * parseSong does not read survive a parse and toJson round trip. The KGSong itself is not
 * serialised.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SongShareMessage extends KuqunBaseMsgContent {
    private String alert;
    private String nickname;
    private int source = 5;

    private KGSong song;
    private JSONObject data;

    public SongShareMessage() {
    }

    public SongShareMessage(String msg) {
        super(msg);
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Maps the wire keys to song fields: songid to hash, songname to track, singername to artist,
     * content to topic and filename to display name. Missing keys give empty strings.
     */
    private KGSong parseSong(JSONObject json) {
        KGSong song = new KGSong("chat");
        song.setHashValue(json.optString("songid"));
        song.setTrackName(json.optString("songname"));
        song.setArtistName(json.optString("singername"));
        song.setTopic(json.optString("content"));
        song.setDisplayName(json.optString("filename"));
        return song;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("alert", alert);
            jsonObject.put("nickname", nickname);
            jsonObject.put("source", source);
            // A null data drops the "data" key from the output.
            jsonObject.put("data", data);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String msg) {
        // There is no empty-input check here; any JSON error is passed to KgLog and leaves the
        // earlier fields in place.
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.alert = json.optString("alert");
            this.nickname = json.optString("nickname");
            this.source = json.optInt("source");
            this.data = json.optJSONObject("data");
            // An empty JSONObject stands in for a missing "data", so parseSong always gets a
            // non-null object and song is set after every parse that gets this far.
            this.song = parseSong(data != null ? data : new JSONObject());
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
