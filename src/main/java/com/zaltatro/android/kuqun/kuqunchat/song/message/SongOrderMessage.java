/*
 * Chat message content for a song order, holding the song name and whether a button is needed.
 * Both are stored as JSON under song_name and need_btn. parse fills the fields from that JSON, and
 * toJsonString writes them back with the flag as 1 or 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.message;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SongOrderMessage extends KuqunBaseMsgContent {
    private boolean needBtn;
    private String songName;

    public SongOrderMessage(String ext2) {
        super(ext2);
    }

    public SongOrderMessage() {
    }

    public String getSongName() {
        return songName;
    }

    public boolean isNeedBtn() {
        return needBtn;
    }

    @Override
    public void parse(String ext2) {
        // Null, empty or malformed input leaves the fields unchanged. A missing key gives "" for
        // the name and false for the flag, and only a need_btn of exactly 1 counts as true.
        if (TextUtils.isEmpty(ext2)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(ext2);
            songName = jsonObject.optString("song_name", "");
            needBtn = jsonObject.optInt("need_btn", 0) == 1;
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    @Override
    public String toJsonString() {
        // org.json's put drops the key when songName is null, so parsing the output then yields
        // "".
        JSONObject json = new JSONObject();
        try {
            json.put("song_name", songName);
            json.put("need_btn", needBtn ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
