/*
 * Carries the token and extra given at construction, and the two account ids set afterwards. The
 * ids read 0 until their setters run, and the token can be replaced later while extra cannot.
 */
package com.zaltatro.dorvatia.core.modul.user.login.param;

/**
 * Switch from the current account to a target account with the current account's token.
 */
public class TokenLoginParams {
    private String token;
    private String extra;
    /**
     * Nothing here checks that the target and current ids differ or are positive.
     */
    private long targetKugouId;
    private long currentKugouId;

    public TokenLoginParams(String token, String extra) {
        this.token = token;
        this.extra = extra;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtra() {
        return extra;
    }

    public long getTargetKugouId() {
        return targetKugouId;
    }

    public void setTargetKugouId(long targetKugouId) {
        this.targetKugouId = targetKugouId;
    }

    public long getCurrentKugouId() {
        return currentKugouId;
    }

    public void setCurrentKugouId(long currentKugouId) {
        this.currentKugouId = currentKugouId;
    }
}
