/*
 * Holds a shared location, with its coordinates kept as strings. Its JSON form nests the place
 * details in a "data" object and keeps the sender fields at the top level. parse also stores the
 * raw text of that nested object in dataJson. toJson ignores dataJson and rebuilds "data" from the
 * individual fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessage extends KuqunBaseMsgContent {
    private String nickname;
    private String dataJson;
    private String content;
    private String longitude;
    private String latitude;
    private String url;
    private String alert = "[位置]";
    private int source = 5;
    private String locPath;

    public LocationMessage() {
    }

    public LocationMessage(String msg) {
        super(msg);
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Built first so it can be attached under "data" once complete. Any key whose value is
            // null is left out of it.
            JSONObject dataJson = new JSONObject();
            dataJson.put("content", content);
            dataJson.put("longitude", longitude);
            dataJson.put("latitude", latitude);
            dataJson.put("url", url);
            dataJson.put("locPath", locPath);

            jsonObject.put("msgtype", msgType);
            jsonObject.put("alert", alert);
            jsonObject.put("nickname", nickname);
            jsonObject.put("data", dataJson);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    @Override
    public void parse(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.alert = json.optString("alert", "[位置]");
            this.nickname = json.optString("nickname");
            // A missing "source" becomes 0.
            this.source = json.optInt("source");
            JSONObject data = json.optJSONObject("data");
            // Without a "data" object, the place fields and dataJson keep their previous values,
            // so the message can have sender data but no coordinates.
            if (data != null) {

                this.dataJson = data.toString();
                this.content = data.optString("content");
                this.latitude = data.optString("latitude");
                this.longitude = data.optString("longitude");
                this.url = data.optString("url");
                this.locPath = data.optString("locPath");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
