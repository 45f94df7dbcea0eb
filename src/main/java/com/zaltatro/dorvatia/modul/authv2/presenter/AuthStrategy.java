package com.zaltatro.dorvatia.modul.authv2.presenter;

/**
 * One way of real-name submission (see AuthStrategyFactory): it loads what the form needs and
 * submits the form.
 */
public interface AuthStrategy {

    /**
     * The token of the business that asked for the verification; sent with the submission.
     */
    void setBusinessToken(String token);

    /**
     * Tips to show above the form; empty when the strategy has none.
     */
    String getAuthTips();

    void loadAuthInfo(AuthInfoCallback callback);

    void verifyAuth(String name, String idcard, String vcode, AuthResultCallback callback);
}
