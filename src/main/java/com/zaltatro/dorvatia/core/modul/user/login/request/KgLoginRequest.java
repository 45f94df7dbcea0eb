package com.zaltatro.dorvatia.core.modul.user.login.request;

/**
 * Fast sign-in with the account data another app handed over as JSON.
 */
public class KgLoginRequest extends LoginRequest {
    private final String accountJson;

    public KgLoginRequest(String accountJson) {
        super(0, null, null);
        this.accountJson = accountJson;
    }

    public String getAccountJson() {
        return accountJson;
    }
}
