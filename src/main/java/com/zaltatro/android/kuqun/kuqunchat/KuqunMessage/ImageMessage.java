/*
 * Describes an image chat message, converts it to and from JSON, and derives sized image addresses
 * from its base url. The original flag decides which size variant getLargeUrl returns and whether
 * originalSize is carried in the JSON. The local path is written to the JSON, while previewUrl and
 * location are only held in memory.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.image.util.ImageSuffixHelper;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends KuqunBaseMsgContent {
    private String alert = "[图片]";
    private String nickname;
    private String url;
    private int source = 5;
    private String locPath;
    private String previewUrl;
    private String location;

    private boolean isOriginal;

    private long originalSize;

    public ImageMessage() {
    }

    public ImageMessage(String msg) {
        super(msg);
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Appends a fixed 270x270 marker and then the suffix from ImageSuffixHelper to the whole url.
     * For url U and suffix S the result is U + "_270x270" + S.
     */
    public String getThumbnailUrl() {
        String suffix = ImageSuffixHelper.getSuffix(url) ;
        return url + "_270x270" + suffix;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    /**
     * Only an original upload gets the 800x800 variant, built the same way as the thumbnail;
     * otherwise the stored url is returned unchanged.
     */
    public String getLargeUrl() {
        if (isOriginal) {
            return url + "_800x800" + ImageSuffixHelper.getSuffix(url) ;
        } else {
            return url;
        }
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("alert", alert);
            jsonObject.put("nickname", nickname);
            jsonObject.put("isOriginal", isOriginal);
            // originalSize is written only for originals, matching parse, which reads it only when
            // isOriginal is true. For other images the field keeps whatever it already held.
            if (isOriginal) {
                jsonObject.put("originalSize", originalSize);
            }
            jsonObject.put("url", url);
            jsonObject.put("source", source);
            jsonObject.put("locPath", locPath);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String msg) {
        // Null or empty input leaves every field as it was.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.alert = json.optString("alert", "[图片]");
            this.nickname = json.optString("nickname");
            // Must be read before the check below, which depends on it.
            this.isOriginal = json.optBoolean("isOriginal", false);
            if (isOriginal) {
                this.originalSize = json.optLong("originalSize", 0L);
            }
            this.url = json.optString("url");
            // A missing "source" becomes 0 rather than the initial 5.
            this.source = json.optInt("source");
            this.locPath = json.optString("locPath");
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
