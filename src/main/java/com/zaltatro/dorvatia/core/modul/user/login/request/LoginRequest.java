package com.zaltatro.dorvatia.core.modul.user.login.request;

/**
 * What a sign-in asks for: either a platform login (type, openId, token) or a mobile number with
 * its verify code.
 */
public class LoginRequest {
    private int loginType;
    private String openId;
    private String token;
    private String mobile;
    private String code;
    private long userId;
    private boolean giftLogin;
    private long giftId;

    public LoginRequest(int loginType, String openId, String token) {
        this.loginType = loginType;
        this.openId = openId;
        this.token = token;
    }

    public LoginRequest(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isGiftLogin() {
        return giftLogin;
    }

    public void setGiftLogin(boolean giftLogin) {
        this.giftLogin = giftLogin;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    /** A platform login names its platform with a positive type. */
    public boolean isThirdParty() {
        return loginType > 0;
    }
}
