package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;

/**
 * What a login page shows while a login runs: a waiting prompt from onLoginStart (pageId is the
 * page that started it) until success or cancel, and the message of a failure.
 */
public interface LoginPromptView {

    void onLoginStart(Activity activity, int pageId);

    void onLoginSuccess();

    void onLoginFail(Activity activity, String message);

    /** The one-tap (mobile quick) login failed. */
    void onQuickLoginFail(Activity activity, String message);

    /** The user left the third-party authorization. */
    void onAuthCancel();

    void onAuthFail(Activity activity, String message);
}
