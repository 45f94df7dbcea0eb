/*
 * Carries a song request: toJson serializes the song id, names, cover URL, contributor id, state,
 * location, nickname and a fixed alert, and parse reads the same keys back and builds a KGMusic
 * from the song fields, available through getMusic. The alert is written but never parsed, and
 * location has no setter, so only parse fills it.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunRequestSongMsgContent extends KuqunBaseMsgContent {

    private int state;
    private String content;
    private long userid;
    private String songId;
    private String imgUrl;
    private String singerName;
    private String songName;
    private int contriId;
    private String nickName;
    /**
     * Built only by a successful parse, so it stays null for objects filled through setters or
     * when parsing fails.
     */
    private KGMusic music;
    private String location;

    public KGMusic getMusic() {
        return music;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getContriId() {
        return contriId;
    }

    public void setContriId(int contriId) {
        this.contriId = contriId;
    }

    public KuqunRequestSongMsgContent(String message) {
        super(message);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    @Override
    public String toJson() {

        JSONObject json = new JSONObject();

        try {

            json.put("msgtype", this.msgType);
            json.put("content", this.content);
            json.put("userid", this.userid);
            json.put("songid", this.songId);
            json.put("songname", this.songName);
            json.put("singername", this.singerName);
            json.put("imgurl", this.imgUrl);
            json.put("contri_id", this.contriId);
            json.put("state", state);
            json.put("location", location);
            // The alert is always the same fixed label, whatever the content.
            json.put("alert", "[点歌]");
            json.put("nickname", this.nickName);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
        return json.toString();
    }

    @Override
    public void parse(String message) {
        // Empty input leaves every field, music included, unset.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            this.msgType = jsonObject.optInt("msgtype", -1);
            this.content = jsonObject.optString("content");
            this.userid = jsonObject.optLong("userid");
            this.songId = jsonObject.optString("songid");
            this.songName = jsonObject.optString("songname");
            this.singerName = jsonObject.optString("singername");
            this.imgUrl = jsonObject.optString("imgurl");
            this.contriId = jsonObject.optInt("contri_id");
            this.state = jsonObject.optInt("state");
            this.location = jsonObject.optString("location");
            // A missing nickname becomes an empty string.
            this.nickName = jsonObject.optString("nickname", "");

            // The song id becomes the KGMusic hash value and the song name fills both the display
            // and full names; the source tag comes from SonglistProtocol.
            music = new KGMusic(com.zaltatro.android.kuqun.player.protocol.SonglistProtocol.sourceTag);
            music.setHashValue(songId);
            music.setArtistName(singerName);
            music.setDisplayName(songName);
            music.setFullName(songName);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, since the opt getters do not, so
            // malformed input leaves every field unset.
            KgLog.ignoreThrowable(e);
        }

    }


}
