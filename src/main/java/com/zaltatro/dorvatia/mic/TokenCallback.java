package com.zaltatro.dorvatia.mic;

/**
 * Answer of MicHelper.getToken: the mic SDK's access token and when it expires, or the failure.
 */
public interface TokenCallback {
    void onSuccess(String accessToken, long expireTime);

    void onFailure(int code, String errorMsg);
}
