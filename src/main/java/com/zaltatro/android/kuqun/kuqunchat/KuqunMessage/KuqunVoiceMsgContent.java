/*
 * Holds a voice message: the sender fills the local path, duration, type and nickname, toJson
 * writes them with the URL, source and an alert, and parse reads them back. getAlert derives a
 * missing alert from the type and caches it, so serialization always carries a non-empty alert.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunVoiceMsgContent extends KuqunBaseMsgContent {

    private int timelen;
    private String url;
    private String nickname;
    private String alert;
    private String locPath;
    /**
     * Starts at 5 for newly built messages; parse replaces it with the JSON value, or 0 when
     * absent.
     */
    private int source = 5;
    private String location;
    private static String BROADCAST_ALERT = "[广播]";
    private static String VOICE_ALERT = "[语音]";

    public KuqunVoiceMsgContent() {

    }

    public KuqunVoiceMsgContent(String message) {
        super(message);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocPath() {
        return locPath;
    }

    public void setLocPath(String locPath) {
        this.locPath = locPath;
    }

    public String getAlert() {

        // An empty alert, unset or parsed as empty, is filled once: type 204 gets the broadcast
        // label and any other type the voice label.
        if (TextUtils.isEmpty(alert)) {
            // 广播消息
            if (msgType == 204) {
                alert = BROADCAST_ALERT;
            } else {
                alert = VOICE_ALERT;
            }
        }

        return alert;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public int getTimelen() {
        return timelen;
    }

    public void setTimelen(int timelen) {
        this.timelen = timelen;
    }

    @Override
    public String toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", this.msgType);
            json.put("url", this.url);
            json.put("timelen", this.timelen);
            json.put("nickname", this.nickname);
            json.put("source", this.source);
            json.put("alert", getAlert());
            json.put("locPath", this.locPath);

        } catch (JSONException e) {

            KgLog.ignoreThrowable(e);
        }

        return json.toString();
    }

    @Override
    public void parse(String message) {
        try {
            // No empty check: an empty message ends in the logged JSONException and leaves the
            // fields as they were.
            JSONObject jsonObject = new JSONObject(message);
            this.msgType = jsonObject.optInt("msgtype", -1);
            this.url = jsonObject.optString("url");
            this.timelen = jsonObject.optInt("timelen");
            this.alert = jsonObject.optString("alert", "");
            this.nickname = jsonObject.optString("nickname");
            this.source = jsonObject.optInt("source");
            this.locPath = jsonObject.optString("locPath");

        } catch (JSONException e) {

            KgLog.ignoreThrowable(e);
        }

    }
}
