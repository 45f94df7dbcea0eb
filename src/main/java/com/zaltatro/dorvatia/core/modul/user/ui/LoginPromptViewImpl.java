/*
 * Keeps at most one loading dialog: onLoginStart opens it, and success, cancel or any failure
 * closes it. Failures also log the page id and show the message as a toast. pageId is set only by
 * onLoginStart and is not cleared, so a failure with no new start logs the page of the previous
 * login.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * The waiting prompt is a loading dialog on the page that started the login; a failure closes it
 * and shows its message as a toast.
 */
public class LoginPromptViewImpl implements LoginPromptView {

    private static final String TAG = "LoginPromptView";

    private Dialog loadingDialog;
    private int pageId;

    @Override
    public void onLoginStart(Activity activity, int pageId) {
        // Closes any dialog left from an earlier start before the reference is replaced.
        dismissLoading();
        this.pageId = pageId;
        // A finishing or null activity gets no dialog; loadingDialog then stays null and later
        // dismissals do nothing.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = DialogUtils.showLoadingDialog(activity, false);
        }
    }

    @Override
    public void onLoginSuccess() {
        dismissLoading();
    }

    @Override
    public void onLoginFail(Activity activity, String message) {
        showFailure(activity, "login", message);
    }

    @Override
    public void onQuickLoginFail(Activity activity, String message) {
        showFailure(activity, "quick login", message);
    }

    @Override
    public void onAuthCancel() {
        dismissLoading();
    }

    @Override
    public void onAuthFail(Activity activity, String message) {
        showFailure(activity, "auth", message);
    }

    private void showFailure(Activity activity, String what, String message) {
        dismissLoading();
        AppLog.debug(TAG, what + " failed on page " + pageId + ": " + message);
        // The toast needs a live activity and a non-empty message; a null or empty message is only
        // logged.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(message)) {
            FxToast.show(activity, message);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of its page is already gone
            }
        }
        // Cleared even when the dialog was already hidden, so no reference to the old page's
        // window is kept.
        loadingDialog = null;
    }
}
