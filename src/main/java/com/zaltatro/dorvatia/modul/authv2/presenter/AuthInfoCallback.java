package com.zaltatro.dorvatia.modul.authv2.presenter;

/**
 * Result of loading what a verification needs (auth info, a captcha token): the text on
 * success, the server code and message on failure, or no network.
 */
public interface AuthInfoCallback {

    void onSuccess(String info);

    void onFailure(int code, String msg);

    void onNetworkError();
}
