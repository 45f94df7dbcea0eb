package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;

import org.json.JSONObject;

/**
 * The ext data of a mobile live chat message: the admin flag, the logo of the sender and the
 * card id and image of a star-diamond sender. It reads the URL-encoded JSON form or the binary
 * form through ExtInfo.
 */
public class MobileExt {

    private final ExtInfo extInfo;

    private MobileExt(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /** Null for empty or unreadable input. */
    public static MobileExt parse(String urlEncoded) {
        ExtInfo info = ExtInfo.fromUrlEncoded(urlEncoded);
        return info != null ? new MobileExt(info) : null;
    }

    /** Null for empty or unreadable input. */
    public static MobileExt parse(byte[] bytes) {
        ExtInfo info = ExtInfo.fromBytes(bytes);
        return info != null ? new MobileExt(info) : null;
    }

    public boolean isAdmin() {
        return extInfo.isAdmin();
    }

    public String getUserLogo() {
        return optString("userLogo");
    }

    public String getCKId() {
        return optString("ckid");
    }

    public String getCKImg() {
        return optString("ckimg");
    }

    private String optString(String key) {
        JSONObject json = extInfo.getJson();
        return json != null ? json.optString(key) : "";
    }
}
