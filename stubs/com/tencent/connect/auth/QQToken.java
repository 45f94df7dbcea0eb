// Stand-in for the QQ connect SDK (com.tencent.connect.auth.QQToken).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Always false: this stub lacks the SDK's setAccessToken and setOpenId.
     */
    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
