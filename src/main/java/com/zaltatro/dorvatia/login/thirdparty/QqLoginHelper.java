/*
 * Starts QQ login through the Tencent SDK and passes the token and openid to a QQLoginCallback.
 * After a successful login it also fetches the QQ profile and saves the nickname and avatar URL in
 * SpUtils. Call login first and then forward the activity's onActivityResult to this helper, which
 * hands the result to the listener stored by login. release drops the listener and the activity,
 * and any later login call then returns without doing anything.
 */
package com.zaltatro.dorvatia.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.liveapi.account.QQLoginHelper;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs QQ login through the Tencent SDK. The result comes back through onActivityResult, which
 * passes it to the listener created in login.
 */
public class QqLoginHelper implements QQLoginHelper {
    private Activity activity;
    private Tencent tencent;
    /**
     * Set by login and read by onActivityResult, so it only holds a value after login has run past
     * its activity check. Each login call replaces it.
     */
    private IUiListener listener;

    public QqLoginHelper(Activity activity) {
        this.activity = activity;
        // The SDK is told that permission is granted, along with the device model, before
        // createInstance runs.
        Tencent.setIsPermissionGranted(true, DeviceUtils.getModel());
        // Uses the application context, so the Tencent instance does not hold the activity itself.
        tencent = Tencent.createInstance(ThirdPartyKeys.qqAppId, activity.getApplicationContext());
    }

    @Override
    public void login(QQLoginCallback callback) {
        // If the activity is gone, the method returns without calling any callback method, so the
        // caller gets no result at all.
        if (isActivityGone()) {
            return;
        }
        listener = new IUiListener() {
            @Override
            public void onWarning(int arg0) {
            }

            @Override
            public void onCancel() {
                if (isActivityGone()) {
                    return;
                }
                notifyDone();
            }

            @Override
            public void onComplete(Object values) {
                // A result that is not a JSONObject is dropped and the callback is not called.
                if (!(values instanceof JSONObject)) {
                    return;
                }
                JSONObject jobject = (JSONObject) values;
                try {
                    // getString throws JSONException when a key is missing. A missing
                    // access_token, openid or expires_in therefore goes to notifyError. The
                    // expires_in value itself is not kept.
                    String token = jobject.getString("access_token");
                    String openid = jobject.getString("openid");
                    jobject.getString("expires_in");
                    // The callback gets the token before the profile fetch starts, so a failed
                    // profile fetch does not affect the login result.
                    notifyResult(token, openid);
                    fetchUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(e.getMessage());
                }
            }

            @Override
            public void onError(UiError error) {
                if (isActivityGone()) {
                    return;
                }
                notifyError(error.errorMessage);
            }

            protected void notifyResult(String token, String openid) {
                if (callback != null) {
                    callback.onResult(token, openid);
                }
            }

            protected void notifyError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }

            // The user cancelling is reported to the callback as onCancel.
            protected void notifyDone() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        try {
            tencent.login(activity, ThirdPartyKeys.qqLoginScope, listener);
        } catch (Throwable e) {
            // Any Throwable from tencent.login is reported as onError with a null message.
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    /**
     * Fetches the profile using the token held by the Tencent instance after login. On cancel or
     * error nothing is written, so any earlier stored values stay.
     */
    private void fetchUserInfo() {
        final UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {

            @Override
            public void onWarning(int arg0) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object arg0) {
                try {
                    if (arg0 instanceof JSONObject) {
                        JSONObject jobject = (JSONObject) arg0;
                        String qqNickName = jobject.getString("nickname");
                        // If either key is missing, the JSONException branch clears both stored
                        // values to empty strings, even when the nickname has already been read.
                        String headImgUrl = jobject.getString("figureurl_qq_2");

                        SpUtils.putString(ApplicationController.getContext(), "KEY_QQ_NICKNAME", qqNickName);
                        SpUtils.putString(ApplicationController.getContext(), "KEY_QQ_HEAD_IMG_URL", headImgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SpUtils.putString(ApplicationController.getContext(), "KEY_QQ_NICKNAME", "");
                    SpUtils.putString(ApplicationController.getContext(), "KEY_QQ_HEAD_IMG_URL", "");
                }
            }

            @Override
            public void onError(UiError arg0) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is null here if login returned early or the helper was cleared.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode,
                    data, listener);
        }
    }

    @Override
    public void release() {
        // The listener is cleared only when tencent is set. The activity is always cleared, so
        // isActivityGone returns true after release.
        if (tencent != null) {
            listener = null;
        }

        activity = null;
    }

    protected boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }
}
