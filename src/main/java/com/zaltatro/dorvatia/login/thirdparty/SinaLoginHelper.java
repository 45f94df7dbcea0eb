/*
 * Runs Weibo authorization through the Weibo SDK's IWBAPI and reports success, failure or cancel
 * through SinaAuthCallback. On success it also calls the Weibo users/show endpoint and saves the
 * screen name and avatar URL in SpUtils. handleAuthResult must get the activity's result so the
 * SDK can finish the client authorization that authorize started. handleSsoResult only checks the
 * error code stored in a result Intent.
 */
package com.zaltatro.dorvatia.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.core.common.http.handler.TextResponseHandler;
import com.zaltatro.dorvatia.liveapi.account.SinaHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博授权
 *
 */
public class SinaLoginHelper implements SinaHelper {

    private Activity activity;
    private IWBAPI wbApi;

    /**
     * The callback used by authorize. onSuccess passes the SDK token together with its uid. onFail
     * passes a message that can be null.
     */
    public interface SinaAuthCallback {
        void onSuccess(Oauth2AccessToken token, String uid);

        void onFail(String reason);

        void onCancel();
    }

    public SinaLoginHelper(Activity activity) {
        this.activity = activity;
        wbApi = WBAPIFactory.createWBAPI(activity);
    }

    /**
     * Forwards the activity result to the SDK, which then calls the WbAuthListener created in
     * authorize.
     */
    public void handleAuthResult(
            int requestCode, int resultCode, Intent data) {
        if (wbApi != null) {
            wbApi.authorizeCallback(activity, requestCode, resultCode,
                    data);
        }
    }

    public void authorize(final SinaAuthCallback callback) {
        // If the activity is gone, the method returns without calling the callback.
        if (isActivityGone()) {
            return;
        }
        final WbAuthListener listener = new WbAuthListener() {
            @Override
            public void onComplete(final Oauth2AccessToken token) {
                Log.d("SinaHelper", "onComplete: ");
                if (callback != null) {
                    callback.onSuccess(token, token.getUid());
                }
                // The profile fetch runs after the callback and on every success, even when
                // callback is null.
                fetchUserInfo(token.getAccessToken(), token.getUid());
            }

            @Override
            public void onCancel() {
                Log.d("SinaHelper", "onCancel: ");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(UiError error) {
                Log.d("SinaHelper", "onError:");
                if (error != null) {
                    Log.d("SinaHelper",
                            "onError: errorCode=" + error.errorCode + ";errorMessage=" + error.errorMessage +
                                    ";errorDetail=" + error.errorDetail + ";");
                }
                if (callback != null) {
                    String reason = null;
                    if (error != null) {
                        // A negative error code sets the reason to the "update Weibo" string. Any
                        // other code, or a null error, leaves the reason null.
                        if (error.errorCode < 0) {
                            reason = ApplicationController.getContext().getString(R.string.fx_thirdlogin_sina_error_update_sina);
                        }
                    }
                    callback.onFail(reason);
                }
            }
        };

        try {
            boolean isSinaClientInstalled = wbApi.isWBAppInstalled();
            // Authorization only goes through the installed Weibo client. Without it, the callback
            // gets the not-installed message and the SDK is never called.
            if (isSinaClientInstalled) {
                Log.d("SinaHelper", "sinaAuth: ");
                wbApi.authorizeClient(activity, listener);
            } else {
                if (callback != null) {
                    callback.onFail(ApplicationController.getContext().getString(R.string.fx_thirdlogin_sina_error_not_installed));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                // Any Throwable, including one from isWBAppInstalled, ends in onFail with a null
                // reason.
                callback.onFail(null);
            }
        }
    }

    private void fetchUserInfo(final String accessToken, final String uid) {
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("uid", uid);
        // Sends a GET request to the Weibo users/show endpoint with the access token and uid as
        // query parameters.
        RequestSender.get("https://api.weibo.com/2/users/show.json", params, new TextResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // An HTTP failure is only logged, and any earlier saved nickname and avatar URL
                // stay as they were.
                AppLog.warn("SinaHelper", String.format("SinaAuth onFailure, statusCode=%s,responseString=%s", statusCode, responseString));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A body that is not valid JSON, or that lacks screen_name or
                    // profile_image_url, clears both stored values to empty strings.
                    JSONObject json = new JSONObject(responseString);
                    String sinaNickName = json.getString("screen_name");
                    String headImgUrl = json.getString("profile_image_url");
                    SpUtils.putString(ApplicationController.getContext(), "KEY_SINA_NICKNAME", sinaNickName);
                    SpUtils.putString(ApplicationController.getContext(), "KEY_SINA_HEAD_IMG_URL", headImgUrl);
                } catch (JSONException e) {
                    SpUtils.putString(ApplicationController.getContext(), "KEY_SINA_NICKNAME", "");
                    SpUtils.putString(ApplicationController.getContext(), "KEY_SINA_HEAD_IMG_URL", "");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A null Intent, or one without extras, also returns false.
     */
    @Override
    public boolean handleSsoResult(Intent data) {
        // A missing error code defaults to -1 and counts as a failure. Only 0 counts as
        // success.
        return data != null && data.getExtras() != null && data.getExtras().getInt("_weibo_resp_errcode", -1) == 0;
    }


    protected boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }
}
