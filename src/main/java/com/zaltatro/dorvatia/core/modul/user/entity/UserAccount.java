package com.zaltatro.dorvatia.core.modul.user.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account kept on the device: ids, token, VIP type, display name and avatar, and
 * whether it signs in again by itself. Stored as the JSON of {@link #toJson()}.
 */
public class UserAccount {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_KUGOU_ID = "kugouId";
    private static final String KEY_VIP_TYPE = "vipType";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_LOGO = "logo";
    private static final String KEY_AUTO_LOGIN = "autoLogin";

    private long userId;
    private String token;
    private long kugouId;
    private int vipType;
    private String nickname;
    private String logo;
    private boolean autoLogin;

    public UserAccount(long userId, String token, long kugouId, int vipType) {
        this.userId = userId;
        this.token = token;
        this.kugouId = kugouId;
        this.vipType = vipType;
    }

    /**
     * @return the account stored as {@link #toJson()}, or null for empty or unreadable text
     */
    public static UserAccount parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserAccount account = new UserAccount(object.optLong(KEY_USER_ID),
                    object.optString(KEY_TOKEN, null), object.optLong(KEY_KUGOU_ID),
                    object.optInt(KEY_VIP_TYPE));
            account.nickname = object.optString(KEY_NICKNAME, null);
            account.logo = object.optString(KEY_LOGO, null);
            account.autoLogin = object.optBoolean(KEY_AUTO_LOGIN);
            return account;
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_USER_ID, userId);
            object.put(KEY_TOKEN, token);
            object.put(KEY_KUGOU_ID, kugouId);
            object.put(KEY_VIP_TYPE, vipType);
            object.put(KEY_NICKNAME, nickname);
            object.put(KEY_LOGO, logo);
            object.put(KEY_AUTO_LOGIN, autoLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /** An account that can sign in: a positive user id and a token. */
    public boolean isValid() {
        return userId > 0 && !TextUtils.isEmpty(token);
    }

    /** A valid account that also has a name to show. */
    public boolean isAvailable() {
        return isValid() && !TextUtils.isEmpty(nickname);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return nickname;
    }

    public UserAccount setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserAccount setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
