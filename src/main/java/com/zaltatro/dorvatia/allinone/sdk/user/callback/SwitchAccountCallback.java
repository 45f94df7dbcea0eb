package com.zaltatro.dorvatia.allinone.sdk.user.callback;

/**
 * Hears whether the user SDK switched to another saved account.
 */
public interface SwitchAccountCallback {

    void onSwitchResult(boolean success);
}
