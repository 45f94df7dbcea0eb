package com.zaltatro.dorvatia.allinone.sdk.user.callback;

/**
 * Hears whether an account may be used: isForbidden is true when the account is banned.
 */
public interface AccountCheckCallback {

    void onResult(boolean isForbidden);
}
